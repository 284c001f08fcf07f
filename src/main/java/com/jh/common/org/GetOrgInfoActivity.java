/*
 * Shows an organization's profile screen, first from a cached JSON string stored under "ORGINFO"
 * and then from a GetOwnerTask whose callback either renders the fresh result or swaps in an empty
 * or failure panel. setData is the single rendering path for both the cache and the network
 * result, and it stores nothing itself: callBack.success assigns the shared dto field before
 * calling it. Click handlers for dialing, the home page and the detail page are attached only
 * inside setData and read that same dto. The screen title comes from the intent extra written by
 * startActivity.
 */
package com.jh.common.org;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.image.ImageUrlView;
import com.jh.common.test.R;
import com.jh.util.GsonUtil;

public class GetOrgInfoActivity extends BaseCollectActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key, written by startActivity and read back in onCreate, so both sides must use
	 * this constant.
	 */
	private static final String ORGINFO_TITLE ="orgtitle";
	
	private View include_nav_button_return;
	private ImageUrlView icon;
	private TextView include_nav_textview_title;
	private View showInfo;
	private View no_org_show;
	private ImageView no_org_img;
	private TextView no_org_text;
	private TextView org_name;
	private TextView org_phone;
	private TextView org_address;
	private TextView org_description;
	private TextView org_url;
	private LinearLayout orgTelLL;
	private LinearLayout orgWebLL;
	private LinearLayout orgDesLL;
	private LinearLayout servicePhoneLL;
	private LinearLayout phoneLL;
	
	/**
	 * Most recently rendered data; the click handlers read it, and they are attached only after a
	 * non-null value has been rendered.
	 */
	private OrgInfoDto dto;
	private TextView serviceLine;
	private ImageView arrow_right;
	private SharedPreferences sharePrefer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orginfo);
	
	
		// MODE_PRIVATE gives a private preferences file for this activity only, so the "ORGINFO" cache
		// is read from it alone.
		sharePrefer =this.getPreferences(Context.MODE_PRIVATE);
		
		include_nav_button_return = findViewById(R.id.include_nav_button_return);
		include_nav_textview_title = (TextView) findViewById(R.id.include_nav_textview_title);
		icon = (ImageUrlView)findViewById(R.id.icon); 
		
		// The logo starts as a local placeholder; the default and failed images are the same
		// drawable, so a failed logo download looks identical to having no logo.
		icon.setImage(((BitmapDrawable) getResources().getDrawable(
				R.drawable.new_user_center)).getBitmap());
		icon.setDefaultResId(R.drawable.new_user_center);
		icon.setFailedResId(R.drawable.new_user_center);
		icon.setImageScaleTypeDefault();
		
		include_nav_button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();}});
		
		String title =getIntent().getStringExtra(ORGINFO_TITLE);
		setOrgInfoTitle(title);
		
		no_org_show = findViewById(R.id.no_org_show);
		showInfo = findViewById(R.id.showInfo);
		no_org_img = (ImageView)findViewById(R.id.no_org_img); 
		no_org_text = (TextView)findViewById(R.id.no_org_text); 
		org_name = (TextView)findViewById(R.id.org_name); 
		org_phone = (TextView)findViewById(R.id.org_phone); 
		org_address = (TextView)findViewById(R.id.org_address); 
		org_description = (TextView)findViewById(R.id.org_description); 
		org_url = (TextView)findViewById(R.id.org_url);  
		serviceLine = (TextView)findViewById(R.id.service_line);
		
		arrow_right = (ImageView)findViewById(R.id.arrow_right);
		
		orgDesLL = (LinearLayout)findViewById(R.id.org_des_ll);
		orgTelLL = (LinearLayout)findViewById(R.id.org_tel_ll);
		orgWebLL =(LinearLayout)findViewById(R.id.org_web_ll);
		servicePhoneLL = (LinearLayout)findViewById(R.id.servicephone_ll);
		phoneLL = (LinearLayout) findViewById(R.id.phone_ll);
	
		// Cached data is drawn before the network request so the screen is not blank meanwhile;
		// the task below still runs either way and replaces it through callBack.
		if(!TextUtils.isEmpty(sharePrefer.getString("ORGINFO", null))){
			dto = GsonUtil.parseMessage(sharePrefer.getString("ORGINFO", null), OrgInfoDto.class);
			setData(dto);
		}
		excuteTask(new GetOwnerTask(this, callBack));
		
	}
	
	private void setOrgInfoTitle(String title) {
		
		// A null or empty extra falls back to the default title resource.
		if(TextUtils.isEmpty(title)){
			include_nav_textview_title.setText(R.string.orginfo);
		}else{
			include_nav_textview_title.setText(title);
		}
			
	}

	/**
	 * A null dto leaves the screen unchanged. Empty fields are skipped rather than cleared, so a
	 * field keeps its previous text when a later call lacks that value.
	 */
	private void setData(OrgInfoDto dto) {
		if(dto != null){
			no_org_show.setVisibility(View.GONE);
			showInfo.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(dto.getAddress())){
				org_address.setText(dto.getAddress());
			}
			if(!TextUtils.isEmpty(dto.getCompanyPhone()))
			{
				org_phone.setText(dto.getCompanyPhone());
				orgTelLL.setOnClickListener(this);
			}
		
			if(!TextUtils.isEmpty(dto.getDescription())){
				org_description.setText(dto.getDescription());
			}
			
			// INVISIBLE rather than GONE keeps the arrow's space, so the row's layout stays the
			// same whether or not a detail page exists.
			if(!TextUtils.isEmpty(dto.getDetailContent())){
				arrow_right.setVisibility(View.VISIBLE);
				orgDesLL.setOnClickListener(this);
			}else
			{
				arrow_right.setVisibility(View.INVISIBLE);
			}
				
			
			if(!TextUtils.isEmpty(dto.getName())){
				org_name.setText(dto.getName());}
				
			if(!TextUtils.isEmpty(dto.getLogoUrl())){
				icon.setUrl(dto.getLogoUrl());
			}
				
			if(!TextUtils.isEmpty(dto.getHomePage())){
				// The home page is styled as a link: blue and underlined across its whole length.
				SpannableString sp =new SpannableString(dto.getHomePage());
				sp.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.blue_light)), 0, sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new UnderlineSpan(), 0, sp.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				org_url.setText(sp);
				orgWebLL.setOnClickListener(this);
			}
			
			// The value is a comma-separated list, e.g. "400-1, 400-2" becomes two rows "400-1"
			// and "400-2". The old rows are removed first, so a second call (cache followed by
			// network) does not add the numbers again.
			if(!TextUtils.isEmpty(dto.getTelephone())){
				phoneLL.removeAllViews();
				final String[] servicePhoneInfo =dto.getTelephone().split(",");
				for (final String servicePhone : servicePhoneInfo) {
					TextView servicePhoneTV =new TextView(this);
					servicePhoneTV.setText(servicePhone.trim());
					servicePhoneTV.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
					servicePhoneTV.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					servicePhoneTV.setTextSize(16);
					servicePhoneTV.setBackgroundResource(R.drawable.org_bg_selector);
					servicePhoneTV.setTextColor(getResources().getColor(R.color.black));
					servicePhoneTV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each row's listener captures its own number, so tapping a row dials
							// only that number.
							callTelphone(servicePhone.trim());
						}
					});
					phoneLL.addView(servicePhoneTV);
				}
				// These rows are only ever made visible here and never hidden again, so an empty
				// telephone value leaves any earlier list showing.
				servicePhoneLL.setVisibility(View.VISIBLE);
				serviceLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A null title is allowed and ends in the default title.
	 */
	public static void startActivity(Context context,String title) {
		Intent intent = new Intent();
		intent.setClass(context, GetOrgInfoActivity.class);
		intent.putExtra(ORGINFO_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * Result handler for GetOwnerTask, shared by the first request and every retry.
	 */
	private IGetOrgInfo callBack =new IGetOrgInfo() {
		@Override
		public void success(OrgInfoDto result) {
			dto = result;
			setData(dto);
		}

		@Override
		public void fail() {

			// After cached content was rendered, a failure still hides it and shows the failure
			// panel. If the panel is already visible it is left as is; hideLoading runs in both
			// cases.
			if(no_org_show.getVisibility() != View.VISIBLE)
			{
	            no_org_show.setVisibility(View.VISIBLE);
	            showInfo.setVisibility(View.GONE);
	            no_org_img.setImageResource(R.drawable.news_empty);
	            no_org_text.setText(R.string.get_fial_refresh_try);
	            no_org_show.setOnClickListener(retryGet);
			}
	        hideLoading();
		}

		@Override
		public void noContent() {
			if(no_org_show.getVisibility() != View.VISIBLE)
			{
	            no_org_show.setVisibility(View.VISIBLE);
	            showInfo.setVisibility(View.GONE);
			}else{
				no_org_text.setText("这家伙很懒，什么都没留下");
			}
			// Clearing the listener stops a panel left over from a failure from still triggering
			// retries.
			no_org_show.setOnClickListener(null);
		}
	};
	@Override
	public void onClick(View v) {
		// Dispatches by view id; dto is non-null here because these listeners are registered only
		// inside setData.
		if(v.getId()== R.id.org_web_ll){
			OrgDetailsInfoActivity.startActivity(GetOrgInfoActivity.this,"主页",dto.getHomePage());
			}else if(v.getId() ==R.id.org_tel_ll){
				callTelphone(dto.getCompanyPhone());
			}else if(v.getId() == R.id.org_des_ll){
				gotoOrgInfoDetails();
			}
	}

/**
 * Owner type 0 links to the user page by subId, and 1 links to the organization page by orgId; any
 * other value leaves the URL empty and opens nothing.
 */
private void gotoOrgInfoDetails(){
	String orgDetailsInfoUrl = "";
	if(dto.getOwnerType() == 0){
		// For example, subId "42" gives "<EBCAddress>/wap/PublisherInfo.htm?type=user&subid=42".
		orgDetailsInfoUrl = new StringBuilder().append(AddressConfig.getInstance().getAddress("EBCAddress")).append("/wap/PublisherInfo.htm?type=" +
				"user&subid=").append(dto.getSubId()).toString();
	}else if(dto.getOwnerType() == 1){
		orgDetailsInfoUrl = new StringBuilder().append(AddressConfig.getInstance().getAddress("EBCAddress")).append("/wap/PublisherInfo.htm?type=" +
				"org&subid=").append(dto.getOrgId()).toString();
	}
	if(!TextUtils.isEmpty(orgDetailsInfoUrl))
		OrgDetailsInfoActivity.startActivity(GetOrgInfoActivity.this,"详细信息", orgDetailsInfoUrl);
}
	
	private void callTelphone(String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}
	
	 /**
	  * Retry reruns the same task with the same callback; fail attaches this listener to the
	  * panel, and noContent detaches it.
	  */
	 View.OnClickListener retryGet = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteTask(new GetOwnerTask(GetOrgInfoActivity.this, callBack));
			}
		};
}
