/*
 * Checks which JPEG quality and output size CommonImageFactory's compress methods pick, by reading
 * the first luminance quantisation value of their output. source writes a blank JPEG padded with
 * zeros to a chosen length, so only the file size varies between cases. A 150 KB source gives the
 * value 3, an unpadded one gives 1, and an 8000000-byte one gives 80.
 */
package com.jh.common.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonImageFactoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** A JPEG's first luminance quantisation value: 1 at quality 100, 3 at 90, 80 at 10. */
	private static int dqt(byte[] jpeg) {
		int i = 0;
		// Scans for the FF DB quantisation-table marker. The value sits five bytes on, after the
		// two length bytes and the precision and table-id byte.
		while (jpeg[i] != (byte) 0xFF || jpeg[i + 1] != (byte) 0xDB) {
			i++;
		}
		return jpeg[i + 5];
	}

	private static int dqt(String path) throws Exception {
		return dqt(Files.readAllBytes(new File(path).toPath()));
	}

	/** A width x height JPEG, zero-padded to length. */
	private static String source(int width, int height, int length) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		File file = File.createTempFile("src", ".jpg");
		// Math.max keeps the encoded bytes whole when the requested length is smaller, as with 0.
		Files.write(file.toPath(), Arrays.copyOf(out.toByteArray(), Math.max(length, out.size())));
		return file.getPath();
	}

	@Test
	public void compressesAtTheQualityTheSourceSizePicks() throws Exception {
		String src = source(400, 300, 150 * 1024);
		byte[] bytes = new CommonImageFactory().compressPicBitmap(200, 150, src, context);
		assertEquals(3, dqt(bytes));
		assertEquals(200, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
		String scaled = CommonImageFactory.compressPic(200, 150, src, context);
		assertTrue(dqt(scaled) == 3 && new File(scaled).length() < 150 * 1024);
		assertEquals(3, dqt(CommonImageFactory.compressPic(src, true)));
		// compressPic with true must have removed the source file.
		assertFalse(new File(src).exists());

		assertEquals(1, dqt(new CommonImageFactory().compressPicBitmap(400, 300, source(400, 300, 0), context)));
		assertEquals(80, dqt(CommonImageFactory.compressPic(source(400, 300, 8000000), false)));
		// decoded with the sample size worked out from the photo: 800 / 200 gives 4
		assertEquals(200, BitmapFactory.decodeFile(CommonImageFactory.compressPic(source(800, 200, 0), false)).getWidth());
	}
}
