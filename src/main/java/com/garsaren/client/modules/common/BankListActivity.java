/*
 * Lets the user pick an opening bank from a grid of names read from the bank_array resource, then
 * returns the choice to the caller. onCreate sets the layout and reads a preselected name from the
 * KEY_BANK_NAME extra in initFields. onReload then builds the top bar and binds a BankNameAdapter
 * to the grid. The adapter marks the cell whose text equals that preselected name as selected.
 * Tapping any cell finishes the activity with result code 315 and the tapped name under
 * KEY_BANK_NAME.
 */
package com.garsaren.client.modules.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.lib.util.StringUtils;

public class BankListActivity extends BaseActivity {

	private GridView gridView;
	
	private BankNameAdapter bankAdapter;
	
	/**
	 * Preselected name from the launching intent; it stays null when no extras were passed, so no
	 * cell is marked selected.
	 */
	private String bankName;
	
	public void initFields(){
		Bundle extras = super.getIntent().getExtras();
		if(extras != null) {
			bankName = extras.getString("KEY_BANK_NAME");
		}
	}
	
	@Override
	public void onReload() {
		
		initLoadingDialog(this);
		initTopBar();
		setClickListener(this);
		setTitleText("开户行");
		setLeftButtonImage(R.mipmap.btn_ic_back_white);
		
		String[] bankNames = getResources().getStringArray(R.array.bank_array);
		
		bankAdapter = new BankNameAdapter(this,bankNames);
		
		gridView = (GridView) findActivityView(this,R.id.bankGridView);
		
		
		gridView.setAdapter(bankAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtnIb:
			this.finish();
			playBackwardTransition();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_comn_bank_list);

		initFields();

		onReload();

	}

	public class BankNameAdapter extends BaseListAdapter<String> {

		private Context context;
		private CharSequence[] items;
		private int count = 0;
		private LayoutInflater inflater;
		
		/**
		 * This constructor leaves items null and count 0, so the grid stays empty until setItems
		 * is called.
		 */
		public BankNameAdapter(Context context){
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public BankNameAdapter(Context context, CharSequence[] items) {
			this.context = context;
			this.items = items;
			// A null array gives a count of 0, so the grid shows no cells.
			count = items != null ? items.length : 0;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setItems(CharSequence[] items) {
			this.items = items;
			count = items != null ? items.length : 0;
			notifyDataSetChanged();
		}

		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			// Reuses the grid's old cell when one is offered; otherwise inflates
			// gridview_sample_item without attaching it, because the grid adds the view itself.
			if (convertView == null) {
				view = inflater.inflate(R.layout.gridview_sample_item, parent, false);
			} else {
				view = convertView;
			}
			
			CharSequence str = (items != null ? items[position] : null);
			

			if(!StringUtils.isEmpty(str.toString())) {
				
				// Kept as a final copy so the click listener can still read it after getView
				// returns.
				final CharSequence name = str;
				
				TextView nameTv = (TextView) ViewHolder.findViewCached(view, R.id.textTv);
				
				nameTv.setText(str);
				
				// Selection is set in both branches because a recycled cell may still carry the
				// selected state of the name it showed before.
				if(str.equals(bankName)) {
					view.setSelected(true);
				}else{
					view.setSelected(false);
				}
				
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putString("KEY_BANK_NAME",name.toString());
						// Returns the tapped name under the same key initFields reads, so passing
						// it back in on a later launch highlights that cell.
						NavigatorCompat.finishWithResult(BankListActivity.this, 315, extras);
					}
				});
			}

			return view;
		}

	}

}
