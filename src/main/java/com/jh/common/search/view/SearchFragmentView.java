/*
 * Builds a search bar from a layout: a text field with suggestions, a submit button, a clear
 * button and an optional voice button, all wired up in initView, which every constructor calls.
 * The submit button hands the current text to the treatResultCallBack set by the host, and
 * emptying the field hides the clear button and notifies the DeleteTextListener. The voice button
 * goes through SearchHandler, which either launches a speech recognizer for a result under request
 * code SEARCH_RESULT or offers to download and install a recognizer package. When the host passes
 * the recognizer's result Intent to showSelectDialog, the spoken candidates appear in a list
 * dialog and the chosen one fills the field.
 */
package com.jh.common.search.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jh.app.util.BaseToast;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchFragmentView extends RelativeLayout{
    /**
     * The Context given to the constructor; used for inflating the layout, building the suggestion
     * adapter, showing the candidate dialog and obtaining SearchHandler.
     */
    private Context context;
   //搜索结果按钮
    private ImageButton search_result;
     //语音搜索按钮
    private ImageButton soundSearchImage;
     //删除按钮
    private ImageButton deletetext;
    private AutoCompleteTextView autoTextView;
    private List<String> searchNames;
    /**
     * Title for the dialog in setDialogContent; when null or empty the dialog falls back to a
     * fixed prompt.
     */
    private String searchTitle;
    private ArrayAdapter<String> adapter;
    private LayoutInflater inflater;
     //搜索按钮回调函数（跳转结果用的）
    private SearchEditTextView.treatResultCallBack treatBack;
    /**
     * Voice search helper obtained in initView from this view's Context.
     */
    private SearchHandler handler;

    private List<Object> resultLists;
    //最长搜索字符
    private int maxSeachTextLen;
    //是否开启声音搜索
    private boolean hasSoundSearch;
    private long soundSearchDelayTiem;
    /**
     * Request code passed to startActivityForResult when the recognizer is launched;
     * isSearchIntent tests against it.
     */
    private final static int SEARCH_RESULT = 145;
    /**
     * Told whenever the field becomes empty, both from defaultWatcher and from the clear button.
     */
    private DeleteTextListener deleteListener;

    public  List<Object> getResultLists() {
        return resultLists;
    }

    public void setResultLists(List<Object> resultLists) {
        this.resultLists = resultLists;
    }


    public ImageButton getSoundSearchImage() {
        return soundSearchImage;
    }

    public void setSoundSearchImage(ImageButton soundSearchImage) {
        this.soundSearchImage = soundSearchImage;
    }

    public long getSoundSearchDelayTiem() {
        return soundSearchDelayTiem;
    }

    public void setSoundSearchDelayTiem(long soundSearchDelayTiem) {
        this.soundSearchDelayTiem = soundSearchDelayTiem;
    }

    public int getMaxSeachTextLen() {
        return maxSeachTextLen;
    }

    public void setMaxSeachTextLen(int maxSeachTextLen) {
        this.maxSeachTextLen = maxSeachTextLen;
    }

    public boolean isHasSoundSearch() {
        return hasSoundSearch;
    }
//移动光标到最后
    public void moveCursorToBottom(){
        // Places a collapsed selection after the last character; skipped when the field is empty.
        if(autoTextView.getText().length() > 0)
            Selection.setSelection(autoTextView.getText(),autoTextView.getText().length());
    }

    //设置输入框内容
  public void setText(String value){
      // Skips the update only when both the current text and the new value are blank after
      // trimming, e.g. current "" and value "  "; current "abc" with value "" still clears the
      // field, which lets defaultWatcher hide the clear button and notify deleteListener. value
      // must not be null.
      if(!(autoTextView.getText().toString().trim().length() ==0 && value.trim().length()==0)){//去空格处理后为0不响应
           autoTextView.setText(value);
          moveCursorToBottom();
      }

  }
    /**
     * Only sets the flag; unlike setIsSoundSearch it leaves the voice button's visibility as it
     * is.
     */
    public void setHasSoundSearch(boolean hasSoundSearch) {
        this.hasSoundSearch = hasSoundSearch;
    }

    public SearchFragmentView(Context context) {
        super(context);
        this.context = context;
        // initView runs after the field initializers, so defaultWatcher already exists when it is
        // attached.
        initView();
    }
    public SearchFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    public SearchFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
     //默认监听
    private  TextWatcher defaultWatcher =new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Any route that empties the field, whether typing, setText or the clear button, hides
            // the button and reports to deleteListener.
            if(s.length() == 0){
                deletetext.setVisibility(View.GONE);
                if(deleteListener != null){
                    deleteListener.deleteContent();
                }
            }else {
                deletetext.setVisibility(View.VISIBLE);
            }

        }
    };

     //设置输入框文字变化监听
    public void setTextWatcher(TextWatcher watcher) {
        // Host watchers are added alongside defaultWatcher rather than replacing it; null is
        // ignored.
        if (watcher != null) {
            autoTextView.addTextChangedListener(watcher);
        }
    }

      //设置语音搜索按钮背景
      public void setSoundSearchImage(int resId) {
          // Has no effect unless voice search was enabled first, e.g. with setIsSoundSearch(true).
          if(hasSoundSearch){
              soundSearchImage.setBackgroundResource(resId);
              soundSearchImage.setVisibility(View.VISIBLE);
          }

      }
     //搜索框中最长输入
    public void setMaxSearchTextLen(int maxTextLen) {
        this.maxSeachTextLen = maxTextLen;
    }
    //是否保留语音搜索
    public void setIsSoundSearch(boolean isSearchSound) {
        // Unlike setHasSoundSearch, this also shows or hides the voice button.
        if(isSearchSound){
           this.hasSoundSearch = true;
           this.soundSearchImage.setVisibility(View.VISIBLE);
        }else{
            this.hasSoundSearch = false;
            this.soundSearchImage.setVisibility(View.GONE);
        }
    }

    //设置音频搜索间隔时间
    public void setSoundSearchDelay(long delayTime) {
        this.soundSearchDelayTiem = delayTime;
    }
     //外部设置响应点击监听
    public void setSearchListener(SearchEditTextView.treatResultCallBack back) {
         this.treatBack = back;
     }
    /* 外部设置响应删除监听
    */
    public void setDeleteTextListener(DeleteTextListener listener){
        this.deleteListener = listener;
    }
     //初始化
    public void initView(){
         this.searchNames = new ArrayList<String>();
         this.inflater = LayoutInflater.from(this.context);
        handler = SearchHandler.getInstance(context);
        // With attachToRoot true, inflate returns the root passed in, so rl is this layout and the
        // children found below are its own.
        RelativeLayout rl = (RelativeLayout)inflater.inflate(R.layout.common_search_fragment, this, true);
        //搜索按钮
        this.search_result =(ImageButton)rl.findViewById(R.id.common_search_result);
        search_result.setFocusable(true);
        search_result.setClickable(true);
        this.autoTextView =(AutoCompleteTextView)rl.findViewById(R.id.common_search_auto_text_content);
        autoTextView.addTextChangedListener(defaultWatcher);
        //声音搜索按钮
        this.soundSearchImage = (ImageButton)rl.findViewById(R.id.common_search_igbt_sound);
        //键盘删除按钮
        this.deletetext = (ImageButton)rl.findViewById(R.id.common_search_delete);
        deletetext.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clearing the text also fires defaultWatcher.
                autoTextView.setText("");
                if(deleteListener!=null){
                    deleteListener.deleteContent();
                }
            }
        });
        //设置语音搜索按钮监听
        if(soundSearchImage != null){
            soundSearchImage.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                  // The recognizer is started through the handler's Activity, not through this
                  // view.
                  handler.startSoundSearch();
                }
            });
        }
        //监听点击按钮事件
        if(this.search_result != null){
            this.search_result.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(treatBack != null){
                        // Passes the raw text, untrimmed and possibly empty; with no callback set
                        // the click does nothing.
                        treatBack.treatResult(autoTextView.getText().toString());
                    }
                }
            });
        }
        // On the first call from a constructor adapter is still null; if initView is called again
        // the existing adapter is kept and only notified.
        if(adapter == null){
            this.adapter = new ArrayAdapter<String>(context,R.layout.common_search_sprinner_item, searchNames);
        }else{
            this.adapter.notifyDataSetChanged();
        }
        autoTextView.setAdapter(adapter);
    }
    /**
     * @Title: setTitle
     * @Description: 设置搜索title
     * @return void 返回类型
     * @param @param value
     */
    public void setTitle(String value) {
        this.searchTitle = value;
    }
    /**
     * @Title: setDialogContent
     * @Description: (弹出下来列表，设置下拉列表内容)
     * @return void
     * @param @param result
     */
    public void setDialogContent(ArrayList<String> result) {
        // Copies the candidates into an array the item listener can reach, since it must be final.
        final String[] arrays = new String[result.size()];
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                arrays[i] = result.get(i);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(this.searchTitle) ? "请选择：" : this.searchTitle);
        builder.setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which indexes into arrays, so the chosen phrase replaces the field's text and
                // the cursor moves to its end.
                setAutoTextViewContent(arrays, which);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * @Title: setAutoTextViewContent
     * @Description: 设置autoEditTextView
     * @return void 返回类型
     * @param @param arrays
     * @param @param which
     */
    private void setAutoTextViewContent(String[] arrays, int which) {
        autoTextView.setText(arrays[which]);
        moveCursorToBottom();

    }

    /**
     *
     * @Title: isSearchIntent
     * @Description: 判断语音识别结果源
     * @return boolean 是否为语言搜索结果
     * @param @param reqCode
     */
    public static boolean isSearchIntent(int reqCode) {
        // True only for 145, the code startSoundSearch uses, so a result carrying it comes from
        // the recognizer launched here.
        return reqCode == SEARCH_RESULT ? true : false;
    }

    /**
     * Implemented by the host to react when the field is emptied.
     */
    public interface DeleteTextListener{
        /**
         * 恢复到输入之前内容
         */
        public void deleteContent();
    }
    /**
     * @ClassName: SearchHandler
     * @Description: 实现语音搜索功能的类
     */
    static class SearchHandler {
        ProgressDialog progress;// 进度条
        /**
         * Stays null when getInstance receives neither an Activity nor a support Fragment, so the
         * methods below need one of those.
         */
        Activity context;// 获取上下文,主要是主activity
        private static SearchHandler searchText;// 当前的对象
       // 	谷歌语音搜索下载地址
        private String downSoundHttpUrl = "https://fileserver.example/FileManage/GetFile?fileURL=google_voice_search.apk";

        /**
         * @Title: SearchHandler
         * @Description: 构造方法，保存上下文对象
         * @return void
         * @param @param context
         */
        private SearchHandler(Object context) {
            // Accepts an Activity directly or takes a support Fragment's host activity;
            // startActivityForResult needs an Activity.
            if (context instanceof Activity) {
                this.context = (Activity) context;
            } else if (context instanceof Fragment) {
                this.context = ((Fragment) context).getActivity();
            }

        }

        /**
         * @Title: getInstance
         * @Description: 获取当前类的对象
         * @return SearchHandler
         */
        public static SearchHandler getInstance(Object context) {
            // Returns searchText when it is set; otherwise each call builds a new handler from the
            // given context.
            if (null != searchText) {
                return searchText;
            }
            SearchHandler result;
            synchronized (SearchHandler.class) {
                result = new SearchHandler(context);
            }

            return result;
        }

        // 获取下载链接
        public String getDownSoundHttpUrl() {
            return downSoundHttpUrl;
        }

        // 设置下载链接
        public void setDownSoundHttpUrl(String downSoundHttpUrl) {
            this.downSoundHttpUrl = downSoundHttpUrl;
        }

        /**
         * @Title: startSoundSearch
         * @Description: 启动语言搜索，或者弹出下载dialog
         * @return void
         */
        public void startSoundSearch() {
            // queryIntentActivities with no flags lists the activities able to handle
            // ACTION_RECOGNIZE_SPEECH; a non-empty list means a recognizer is installed.
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (activities.size() != 0) {
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);// 自由语言模式
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.common_search_please_content));
                    // The recognized phrases come back to the Activity's onActivityResult under
                    // SEARCH_RESULT; any launch exception is printed and dropped.
                    context.startActivityForResult(intent, SEARCH_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {// 弹出下载提示
                // No recognizer: the dialog's confirm button starts the download, and cancel just
                // closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.common_search_result_soud_icon);
                builder.setTitle(R.string.common_search_download_title);
                builder.setMessage(context.getResources().getString(
                        R.string.common_search_download_poiton));
                builder.setPositiveButton(
                        context.getString(R.string.common_search_prompt_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                showDownLoadSearch();
                            }
                        });
                builder.setNegativeButton(
                        context.getString(R.string.common_search_prompt_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                builder.show();
            }
        }

        /**
         * @Title: getDownloadFileLocalAddress
         * @Description: 获取下载文件的存储地址
         * @return String 返回可存储的文件地址
         * @param @param toDownLoadFile
         */
        private String getDownloadFileLocalAddress(String toDownLoadFile) {
            String jhFilePath = null;
            String path = null;
            // Uses the external storage root when it is mounted, otherwise the app's private files
            // directory, both with a JHDownLoad subfolder.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                jhFilePath = Environment.getExternalStorageDirectory()
                        .getPath();
                path = jhFilePath + File.separator + "JHDownLoad";
            } else {
                jhFilePath = context.getFilesDir().getAbsolutePath();
                path = jhFilePath + File.separator + "JHDownLoad";
            }
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(path, "google_voice_search.apk");
            // An existing file is reused; a missing one is created empty, and if that fails the
            // method returns null.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return file.getAbsolutePath();
        }

        /**
         * @Title: showDownLoadSearch
         * @Description: 下载搜索引擎
         * @return void
         */
        final void showDownLoadSearch() {
            // A determinate bar from 0 to 100, driven by the percentage computed in
            // setDownloadedSize; the user may cancel the dialog.
            progress = new ProgressDialog(context);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setIndeterminate(false);
            progress.setMax(100);
            progress.setCancelable(true);
            progress.show();

            final DownloadService downLoadService = DownloadService
                    .getInstance();
            // The target is the file google_voice_search.apk inside the folder chosen above.
            String localPath = getDownloadFileLocalAddress(downSoundHttpUrl);
            downLoadService.executeDownloadTask(downSoundHttpUrl, localPath,
                    new DownloadListener() {
                        private float mDownloadAllSize;

                        @Override
                        public void success(String srcUrl, String saveLocation) {
                            BaseToast.getInstance(context, R.string.down_success)
                                    .show();
                            progress.dismiss();
                            // Installs from saveLocation as reported by the download service,
                            // after the progress dialog is closed.
                            AppInstallUtil.installApp(context, saveLocation);
                        }

                        @Override
                        public void setDownloadedSize(float downloadedSize) {
                            // Relies on setDownAllSize having stored the total first: 512 of 2048
                            // gives 512 * 100 / 2048 = 25 percent.
                            progress.setProgress(Math.round(downloadedSize * 100
                                    / mDownloadAllSize));
                        }

                        @Override
                        public void failed(String srcUrl, Exception e) {
                            // 下载失败提示
                            BaseToast.getInstance(context, R.string.down_fail)
                                    .show();
                            // On failure the dialog is closed and nothing is installed.
                            progress.dismiss();
                        }

                        @Override
                        public void setDownAllSize(float downLoadAllSize) {
                            this.mDownloadAllSize = downLoadAllSize;
                        }
                    });

        }

    }

    /* ----------处理数据区------ */
    public void showSelectDialog(Intent data) {
        // 语音识别结果集合
        ArrayList<String> result = data
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // EXTRA_RESULTS holds the recognizer's candidate phrases; with none, no dialog appears.
        if (result != null && result.size() > 0) {
            setDialogContent(result);
        }
    }

}
