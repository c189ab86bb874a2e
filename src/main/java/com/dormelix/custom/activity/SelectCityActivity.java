/*
 * Lets the user drill down through three levels of area names, read from AreaDBManager, in a
 * single GridView, and returns the chosen path to the calling screen. initView loads the first
 * level with the code "0". A tap at level 0 or 1 stores the tapped name, queries the children of
 * the tapped row's pkid and refills the grid, while selectLevel records which level is showing.
 * The delete icon resets everything to the first level, and submit returns the joined text only
 * when province, city and qu all hold a value.
 */
package com.dormelix.custom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alidao.android.common.utils.StringUtils;
import com.alidao.android.common.utils.ToastUtils;
import com.dormelix.city.db.AreaDBManager;
import com.dormelix.custom.R;
import com.dormelix.custom.adapter.AddressAdapter;
import com.dormelix.custom.bean.AreaDbInfo;
import com.dormelix.custom.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private ImageView mBackBtn;
	private ImageView mDeleteImg;
	private TextView mTitle;
	private GridView mGridView;
	private AddressAdapter mAdapter;
	/**
	 * Kept parallel to list: index i here is the name of list index i, so a grid position can be
	 * mapped back to its database row and its pkid.
	 */
	private List<String> addressList = new ArrayList<String>();
	private TextView mAddress;
	private AreaDBManager mAreaDBManager;
	private List<AreaDbInfo> list = new ArrayList<AreaDbInfo>();
	private TextView mSubmit;
	/**
	 * Takes the values 0, 1 or 2: the level the grid currently shows, and so which of province,
	 * city or qu the next tap fills.
	 */
	private int selectLevel = 0;
	private String province;
	private String city;
	private String qu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		mContext = this;
		initView();
	}
	
	private void initView() {
		mAdapter = new AddressAdapter(mContext);
		mAreaDBManager = new AreaDBManager(mContext);
		mBackBtn = (ImageView) findViewById(R.id.btn_category);
		mDeleteImg = (ImageView) findViewById(R.id.iv_delete);
		mTitle = (TextView) findViewById(R.id.bar_title);
		mGridView = (GridView) findViewById(R.id.gv_city);
		mAddress = (TextView) findViewById(R.id.tv_city);
		mSubmit = (TextView) findViewById(R.id.bar_submit);
		mGridView.setAdapter(mAdapter);
		
		mTitle.setText("选择目的地");
		mBackBtn.setOnClickListener(this);
		mDeleteImg.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		
		// The rows queried with "0" form the first level, the one the level-0 branch below treats
		// as provinces.
		list = mAreaDBManager.queryBaseDataByTypeAndCode("0","");
		for(int i = 0;i < list.size();i++){
			addressList.add(list.get(i).getName());
		}
		mAdapter.setDatas(addressList);
		mAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
//				从0开始选省份
				if(selectLevel==0){
					
					province=addressList.get(position);
					mAddress.setText(province);
					// The right-hand list.get(position) is evaluated before list is reassigned, so
					// it reads the pkid of the tapped row; for example, tapping position 3 loads
					// the children of the fourth row shown.
					list = mAreaDBManager.queryBaseDataByTypeAndCode(list.get(position).getPkid(),"");
					// addressList is cleared and refilled in place, and notifyDataSetChanged then
					// asks the grid to redraw.
					addressList.clear();
					for(int i = 0;i < list.size();i++){
						addressList.add(list.get(i).getName());
					}
					selectLevel=1;
					mAdapter.notifyDataSetChanged();
				}else if(selectLevel==1){
					
					city=addressList.get(position);
					mAddress.setText(province+city);
					list = mAreaDBManager.queryBaseDataByTypeAndCode(list.get(position).getPkid(),"");
					addressList.clear();
					for(int i = 0;i < list.size();i++){
						addressList.add(list.get(i).getName());
					}
					selectLevel=2;			
					mAdapter.notifyDataSetChanged();
				}else if(selectLevel==2){
				
					// At level 2 the grid keeps showing the same districts, so another tap only
					// replaces qu and the displayed text.
					qu=addressList.get(position);
					mAddress.setText(province+city+qu);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_category:
			finish();
			break;
		case R.id.iv_delete:
			// The reset runs only when some text is displayed, so tapping delete with nothing
			// chosen does nothing.
			if(!StringUtils.isEmpty(mAddress.getText().toString())){
				selectLevel=0;
				mAddress.setText("");
				province="";
				city="";
				qu="";
				addressList.clear();
				list = mAreaDBManager.queryBaseDataByTypeAndCode("0","");
				for(int i = 0;i < list.size();i++){
					addressList.add(list.get(i).getName());
				}
				
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.bar_submit:
			
			// All three levels must be chosen; with only a province or a city picked, a toast asks
			// for a further choice instead.
			if(!StringUtils.isEmpty(province)&&!StringUtils.isEmpty(city)&&!StringUtils.isEmpty(qu)){
				Intent intent = new Intent();
				// The caller receives the concatenated text, e.g. province + city + qu, under
				// Constant.ADDRESS_INFO with RESULT_OK.
				intent.putExtra(Constant.ADDRESS_INFO, mAddress.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}else{
				ToastUtils.showMessage(mContext, "请再选择“区”或“市”");
			}
			break;
		}
	}
}
