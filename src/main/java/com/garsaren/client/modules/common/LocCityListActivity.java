/*
 * Shows a city picker: a list of cities grouped under index titles, plus a strip of those titles
 * that scrolls the list, and returns the chosen city to the caller. onCreate registers with
 * SqMainReceiver, builds the views in onReload and asks ApiClient for the city list under option
 * id 101. onDateResult then fills CityTitleAdapter and IndexAdapter, or shows a no-data or error
 * view in the LoadStatusContainer. Each title row nests a CityNameAdapter over that title's
 * cities. Tapping a name runs selectCity, which saves the city to the "setting" preferences and
 * SqApplication and finishes with result code 103.
 */
package com.garsaren.client.modules.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsaren.client.NavigatorCompat;
import com.garsaren.client.R;
import com.garsaren.client.SqMainReceiver;
import com.garsaren.client.api.ApiClient;
import com.garsaren.client.api.model.BaseModel;
import com.garsaren.client.api.model.CityInfo;
import com.garsaren.client.api.model.NamedCount;
import com.garsaren.client.base.BaseActivity;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.client.base.ResultListener;
import com.garsaren.client.common.ActivityTracker;
import com.garsaren.client.common.SqApplication;
import com.garsaren.client.custom.CtmFillListView;
import com.garsaren.client.custom.loadstatus.BaseErrorView;
import com.garsaren.client.custom.loadstatus.LoadStatusContainer;
import com.garsaren.client.logic.UserManager;
import com.garsaren.client.util.ActivityTransitions;
import com.garsaren.lib.http.ResultHolder;
import com.garsaren.lib.util.NetworkUtils;
import com.garsaren.lib.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class LocCityListActivity extends BaseActivity implements ResultListener {

	private View contentView;

	/**
	 * Backed by the "setting" store; its city_code and city_name keys hold the last chosen city
	 * and drive showCurrentCity.
	 */
	private SharedPrefs preferences;

	private CityTitleAdapter cityTitleAdapter;

	private String locEntrance = "";

	private List<CityInfo> cityList;

	private ListView cityListView;

	private GridView titleGridView;

	private IndexAdapter indexAdapter;

	private LoadStatusContainer loadStatusContainer;
	private boolean needLoad = true;
	private CityInfo selectedCity;

	private Activity activity;

	private TextView gpsCityTextView;

	/**
	 * 生成索引值
	 */
	private List<NamedCount> buildIndexTitles(List<CityInfo> cities) {
		// Walks the cities in list order and pairs each indexTitle with its position, which is
		// also its row in cityListView because CityTitleAdapter shows the same list. An entry is
		// skipped when contains finds an equal NamedCount already added. For titles A, B, C this
		// yields A→0, B→1, C→2, and tapping B in the strip calls setSelection(1). Null or empty
		// input gives an empty list.
		List<NamedCount> indexList = new ArrayList<NamedCount>();

		if (cities != null && !cities.isEmpty()) {
			int count = 0;
			for (CityInfo city : cities) {
				NamedCount nc = new NamedCount();
				nc.name = city.indexTitle;
				nc.count = count;
				if (!indexList.contains(nc)) {

					indexList.add(nc);
				}

				count++;
			}
		}

		return indexList;
	}

	private void selectCity(CityInfo city) {
		// A null city does nothing. Otherwise the choice is written to preferences first, so
		// showCurrentCity and the SqApplication fields below read the new values back.
		if (city != null) {

			// 本地缓存城市信息
			preferences.putString("city_code", city.areaId);

			preferences.putString("city_name", city.areaName);

			showCurrentCity();

			SqApplication.cityCode = preferences.getString("city_code", "");
			SqApplication.cityName = preferences.getString("city_name", "");

			UserManager.getInstance().refreshUser();


			// The caller receives the whole CityInfo under city_obj, plus its id and name as
			// separate strings, all with result code 103.
			Bundle extras = new Bundle();
			extras.putSerializable("city_obj",city);
			extras.putString("city_code",city.areaId);
			extras.putString("city_name",city.areaName);



			NavigatorCompat.finishWithResult(this, 103, extras);

		}
	}

	private void initFields() {
		activity = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			locEntrance = extras.getString("loc_entrance");
		}

		// Created here rather than in onReload so that onReload has an adapter to set on the list
		// view.
		cityTitleAdapter = new CityTitleAdapter(this);

		preferences = new SharedPrefs(this, "setting");

	}

	/**
	 * With no network, only the net error view appears and no request is sent. Otherwise progress
	 * shows either inside the container (inContainer true) or as the loading dialog, and the reply
	 * arrives in onDateResult under option id 101.
	 */
	private void loadCityList(boolean inContainer) {

		if (!NetworkUtils.isNetworkAvailable()) {

			loadStatusContainer.showNetErrorView();

		} else {

			if (inContainer) {

				loadStatusContainer.showLoadingView();

			} else {

				loadingDialog.show();
			}

			ApiClient.getInstance().queryCityList(101, this);
		}
	}

	private void loadInitialCityList() {

		loadCityList(true);
	}

	private void showCurrentCity() {

		// An empty saved name means no city has been chosen yet, so the area in
		// SqApplication.district is shown instead.
		String city_name = preferences.getString("city_name", "");

		// 已保存城市时显示该城市，否则显示定位所得的区域
		if (!""
				.equals(city_name)) {

			gpsCityTextView.setText(city_name);

		} else {

			gpsCityTextView.setText(SqApplication.district);
		}
	}

	@Override
	public void onResult(int resultCode, Intent data) {
		switch (resultCode) {
		case 102:

			gpsCityTextView.setText(SqApplication.district);

			break;
		}
	}

	@Override
	public void onReload() {

		initLoadingDialog(this);
		initTopBar();
		setTitleText("选择城市");

		bindClickListeners();
		setLeftButtonImage(R.mipmap.btn_ic_back);

		// The content layout is inflated on its own and placed inside the LoadStatusContainer, so
		// the container can swap it for the loading, no-data and error views.
		contentView = LayoutInflater.from(this).inflate(
				R.layout.loc_city_list_activity, null);

		loadStatusContainer = (LoadStatusContainer) findActivityView(this,
				R.id.loadStatusContainer);

		loadStatusContainer.addView(contentView);

		// The container's own error button retries the load inside the container.
		loadStatusContainer
				.setBtnClickListener(new BaseErrorView.OnErrorBtnClickListener() {
					@Override
					public void click(View view, String msg) {
						loadCityList(true);
					}
				});

		gpsCityTextView = (TextView) findChildView(contentView, R.id.gpsCityTv);

		cityListView = (ListView) findChildView(contentView,
				R.id.refreshListView);

		cityListView.setAdapter(cityTitleAdapter);

		titleGridView = (GridView) findChildView(contentView,
				R.id.titleGridView);

		indexAdapter = new IndexAdapter(this);

		// Binding the list view lets index taps call setSelection on it; without this, taps do
		// nothing because listView stays null.
		indexAdapter.bindListView(cityListView);

		titleGridView.setAdapter(indexAdapter);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.leftBtnIb:
			this.finish();
			ActivityTransitions.slideBackward(this);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers for SqMainReceiver callbacks, which arrive in onResult.
		SqMainReceiver.addListener(this);
		setContentView(R.layout.container_load_view);

		// initFields must come first: it creates cityTitleAdapter and the preferences that
		// onReload and later showCurrentCity use.
		initFields();

		onReload();

		// Runs after onReload because the load shows its progress in loadStatusContainer, which
		// onReload looks up.
		loadInitialCityList();
	}

	@Override
	public void onDateResult(int optionId, int status, String msg,
			ResultHolder result) {
		super.onDateResult(optionId, status, msg, result);

		// Dismissed on every reply, whichever path showed the progress.
		loadingDialog.dismiss();

		switch (optionId) {

		case 101:

			// A usable status with a null or empty list shows the no-data view with a retry. A
			// non-empty list reveals the content and fills both the title list and the index
			// strip.
			if (BaseModel.isAvailable(status)) {
				List<CityInfo> cities = (List<CityInfo>) result.getValue();
				if (cities == null || cities.isEmpty()) {
					loadStatusContainer
							.showNoDataView(new BaseErrorView.OnErrorBtnClickListener() {
								@Override
								public void click(View view, String msg) {
									loadCityList(true);
								}
							});

				} else {

					loadStatusContainer.showView();
					cityTitleAdapter.setCities(cities);

					indexAdapter.setIndexItems(buildIndexTitles(cities));
				}

			} else {

				loadStatusContainer.showDataErrorView(msg,

				getString(R.string.s_data_retry), new RetryClickListener());

			}

			break;

		// Option id -1 with status 101 shows the same retry error view as a failed city-list
		// reply.
		case -1:

			switch (status) {

			case 101:

				loadStatusContainer.showDataErrorView(msg,

				getString(R.string.s_data_retry), new RetryClickListener());

				break;
			}

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The tracking name is the package name joined to the class name with no dot, e.g.
		// com.garsaren.client.modules.commonLocCityListActivity.
		ActivityTracker.trackActivityPage(this, getClass().getPackage()
				.getName() + "LocCityListActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackActivityEvent(this, getClass().getPackage()
				.getName() + "LocCityListActivity");

		// Refreshed on every resume so the label follows the saved city_name or, failing that, the
		// current district.
		showCurrentCity();
	}

	/**
	 * Backs the title strip: one cell per NamedCount, followed by a final "#" cell.
	 */
	class IndexAdapter extends BaseListAdapter<NamedCount> {

		private Context context;
		private List<NamedCount> indexItems = new ArrayList<NamedCount>();
		private int count = 0;
		private LayoutInflater inflater;
		private ListView listView;

		public IndexAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void bindListView(ListView listView) {
			this.listView = listView;
		}

		public void addIndex(NamedCount entity) {
			if (indexItems != null) {
				indexItems.add(entity);
			}
			// 末尾多出一项 "#"
			count = indexItems != null ? indexItems.size() + 1 : 0;
			notifyDataSetChanged();
		}

		public void setIndexItems(List<NamedCount> entities) {
			this.indexItems = entities;
			// The count is one more than the number of titles to make room for the trailing "#"
			// cell; for example, 3 titles give 4 cells, and a null list gives 0.
			count = indexItems != null ? indexItems.size() + 1 : 0;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int pos) {

			return indexItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			final TextView textView;

			final NamedCount entity;

			// Cells are plain TextViews built in code, styled once when created and reused as they
			// are afterwards.
			if (convertView == null) {

				View view = inflater.inflate(R.layout.comn_dropdown_list_item,
						parent, false);

				convertView = textView = new TextView(LocCityListActivity.this);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				textView.setTextColor(Color.parseColor("#D1AC51"));

				textView.setPadding(5, 5, 5, 5);

			} else {
				textView = (TextView) convertView;
			}

			// The last position is the "#" cell; its listener is cleared because a recycled view
			// may still hold a title's click handler.
			if (pos == count - 1) {

				textView.setText("#");

				textView.setOnClickListener(null);

			} else {

				entity = indexItems != null && !indexItems.isEmpty() ? indexItems
						.get(pos) : null;

				if (entity != null) {

					textView.setText(entity.name);

					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (listView != null) {

								// entity.count is the list row recorded for that title in
								// buildIndexTitles, so this jumps cityListView to it.
								listView.setSelection(entity.count);
							}

						}
					});

				}
			}

			return convertView;
		}

	}

	/**
	 * Lists the cities under one title inside a CityTitleAdapter row; tapping a name selects that
	 * city.
	 */
	class CityNameAdapter extends BaseListAdapter<CityInfo> {

		private Context context;
		private List<CityInfo> cities = new ArrayList<CityInfo>();
		private LayoutInflater inflater;

		public CityNameAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		
		public void addCity(CityInfo city) {
			if (cities != null) {
				cities.add(city);
			}
			notifyDataSetChanged();
		}
		
		public void setCities(List<CityInfo> cities) {
			this.cities = cities;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty rather than failing.
			return cities != null ? cities.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.loc_city_name_list_item, parent, false);
			} else {
				view = convertView;
			}

			CityInfo city = null;
			if (cities != null && !cities.isEmpty()) {
				city = cities.get(position);
			}
			if (city != null) {

				TextView cityNameTv = (TextView) ViewHolder.findViewCached(view, R.id.cityNameTv);

				cityNameTv.setText(city.areaName);

				final CityInfo selectedCity = city;

				// The listener sits on the name text rather than the whole row, so only taps on
				// the text select the city.
				cityNameTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Records the choice on the activity before selectCity saves it and
						// finishes.
						LocCityListActivity.this.selectedCity = selectedCity;

						if (selectedCity != null) {

							selectCity(selectedCity);
						}

					}
				});
			}

			return view;

		}
	}

	/**
	 * Feeds cityListView: one row per CityInfo, showing its indexTitle above a nested list of its
	 * dataList cities.
	 */
	class CityTitleAdapter extends BaseListAdapter<CityInfo> {

		private Context context;
		private List<CityInfo> cities = new ArrayList<CityInfo>();
		private LayoutInflater inflater;

		public CityTitleAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		
		public void addCity(CityInfo city) {
			if (cities != null) {
				cities.add(city);
			}
			notifyDataSetChanged();
		}
		
		public void setCities(List<CityInfo> cities) {
			this.cities = cities;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cities != null ? cities.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.loc_city_title_list_item,
								parent, false);
			} else {
				view = convertView;
			}

			CityInfo city = cities.get(position);
			if (city != null) {
				TextView cityIndexName = (TextView) ViewHolder.findViewCached(view, R.id.dropdownTv);

				cityIndexName.setText(city.indexTitle);

				List<CityInfo> citiesList = city.dataList;

				if (citiesList != null && !citiesList.isEmpty()) {

					CtmFillListView cityListView = (CtmFillListView) ViewHolder.findViewCached(view, R.id.cityListView);

					// A new CityNameAdapter is made on every bind because the row view may be
					// recycled from another title.
					CityNameAdapter cityNameAdapter = new CityNameAdapter(LocCityListActivity.this);

					cityNameAdapter.setCities(citiesList);

					cityListView.setAdapter(cityNameAdapter);

				} else {

					// An empty adapter is still set so that a recycled row stops listing the
					// previous title's cities.
					CtmFillListView cityListView = (CtmFillListView) ViewHolder.findViewCached(view, R.id.cityListView);

					cityListView.setAdapter(new CityNameAdapter(LocCityListActivity.this));
				}

			}

			return view;

		}
	}

	/**
	 * Retry handler for the data error views; like the other retries, it reloads inside the
	 * container.
	 */
	class RetryClickListener implements BaseErrorView.OnErrorBtnClickListener {

		@Override
		public void click(View v, String msg) {

			loadCityList(true);
		}

	}

}
