package com.ixlera.clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Help screen that steps through five images with wrap-around, showing a 1-based page number.
 */
public class HowtoUse extends Activity {

    /**
     * This field is not saved, so recreating the activity returns to the first image.
     */
    private int current_image = 0;
    private ImageView mImageSlider;
    private TextView mImageText;
    private RelativeLayout mRlDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howto_use);
		mImageSlider=(ImageView) findViewById(R.id.howtouse_iv_slider);
		mImageText=(TextView) findViewById(R.id.how_to_use_tv_page);
        mRlDialog=(RelativeLayout) findViewById(R.id.how_to_use_rl_dialog);
        setImage(0);

	}
	
	
	/**
	 * Called from the layout's onClick, so it must stay public and take a View.
	 */
	public void nextImage(View v){
		current_image++;
		// After the last guide page comes the first again.
		if(current_image==CodeResource.howtoUseImages.length){
			current_image=0;
		}
		setImage(current_image);
	}

	
	public void prevImage(View v){
		current_image--;
		// Stepping back from the first image wraps to the last.
		if(current_image==-1){
			current_image=CodeResource.howtoUseImages.length-1;
		}
		setImage(current_image);
	}
	
	private void setImage(int which){
		mImageSlider.setImageResource(CodeResource.howtoUseImages[which]);
		// The label is 1-based, so index 0 shows "1".
		mImageText.setText(String.valueOf(which+1));
	}
	
	
	public void closePage(View v){
		finish();
	}
	public void closeInf(View v){
		mRlDialog.setVisibility(View.GONE);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_howto_use, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
