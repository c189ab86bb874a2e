/*
 * Shows a complaint-and-suggestion screen with a text box and a commit button; commitData reads
 * the box and, for non-empty text, shows that text back in a toast. Back, through the title icon
 * or the system key, closes the screen with a slide-out animation.
 */
package com.dormelix.custom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelix.custom.AppApplication;
import com.dormelix.custom.R;

public class SuggestActivity extends Activity implements View.OnClickListener {

	private static final String TAG = SuggestActivity.class.getSimpleName();
	
	private ImageView backBtn = null;
	private TextView title = null;
	private EditText input = null;
	private Button commitBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this screen with the application object through addActivity before the layout
		// is set.
		AppApplication.getMyApplication(this).addActivity(this);
		setContentView(R.layout.activity_suggest);
		initView();
		
	}
	
	/**
	 *初始化控件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("投诉与建议");
		input = (EditText) findViewById(R.id.suggest_input);
		commitBtn = (Button) findViewById(R.id.suggest_commit_btn);
		commitBtn.setOnClickListener(this);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed() has finished the activity, so the slide animation
		// applies to this closing transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggest_commit_btn:
			commitData();
			break;
		case R.id.btn_back:
			finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交数据
	 */
	private void commitData(){
		String suggestStr = input.getText().toString();
        // Only an exactly empty string is rejected; text made of spaces alone reaches the else
        // branch.
        if(suggestStr.equals("")){
        	Toast.makeText(this,"亲，您没有意见或者建议吗？",Toast.LENGTH_SHORT).show();
        	return;
        }else{
        	Toast.makeText(this, suggestStr,Toast.LENGTH_SHORT).show();
        }
	}
}
