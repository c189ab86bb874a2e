/*
 * A LinearLayout that holds three scroll wheels for province, city and county, filled from the
 * areaData table through AreaDBManager, where each level's rows are the children of the selected
 * parent's pkid. Provinces (parent id "0") are loaded when the view is built. The wheels are found
 * and filled with the first province's cities and the first city's counties in onFinishInflate, so
 * the getters that read the wheels need inflation to have run first. When a wheel settles, its
 * listener reloads the wheels below it if the index changed, records the index and pkid, and posts
 * REFRESH_VIEW so the handler can tell the registered OnSelectingListener.
 */
package com.dormelix.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dormelix.city.db.AreaDBManager;
import com.dormelix.custom.R;
import com.dormelix.custom.bean.AreaDbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:省市区三级联动
 */

public class CityPicker extends LinearLayout {
    /**
     * Only message code the handler reacts to; every settled wheel posts it.
     */
    private static final int REFRESH_VIEW = 0x001;
    private Context context;
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private ScrollerNumberPicker counyPicker;
    /**
     * Last settled index per wheel; the listeners compare against these to detect a change and use
     * them to look up parent pkids for the lower levels.
     */
    private int tempProvinceIndex = 0;
    private int tempCityIndex = 0;
    private int tempCounyIndex = 0;

    /**
     * The listeners index this list by wheel position, so the province wheel's entries must stay
     * in this list's order (pkid ascending).
     */
    private List<AreaDbInfo> province_list = new ArrayList<AreaDbInfo>();
    private static ArrayList<String> province_list_code = new ArrayList<String>();
    private List<AreaDbInfo> city_list = new ArrayList<AreaDbInfo>();
    private static ArrayList<String> city_list_code = new ArrayList<String>();
    private static ArrayList<String> couny_list_code = new ArrayList<String>();


    /**
     * Opened here, before inflation, so the province list is ready when onFinishInflate runs.
     */
    private AreaDBManager mAreaDBManager;
    private CitycodeUtil citycodeUtil;
    /**
     * Filled only by the county listener, and only when the county index changes; holds that
     * county's area_name, not a pkid.
     */
    private String city_string;
    private String city_code_string;
    private String provinceid;
    private String cityid;
    private String counyid;
    /**
     * Current pkids for each level, read back by getProvinceId, getCityId and getCounyId.
     */
    private String provinceCode;
    private String CityCode;
    private String CounyCode;

    public CityPicker(Context context) {
        super(context);
        this.context = context;
        mAreaDBManager = new AreaDBManager(context);
        getaddressinfo();
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mAreaDBManager = new AreaDBManager(context);
        getaddressinfo();
    }

    private void getaddressinfo() {
        // Parent id "0" selects the top level, and the empty code skips the pkid prefix filter, so
        // rows come back ordered by pkid ascending; an empty result makes the get(0) calls in
        // onFinishInflate throw.
        province_list = mAreaDBManager.queryBaseDataByTypeAndCode("0", "");

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wheels exist only after this inflate, so the findViewById calls below must follow
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);

        citycodeUtil = CitycodeUtil.getSingleton();

        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
        provincePicker.setData(citycodeUtil.getProvince(province_list));
        provincePicker.setDefault(0);
        // Initial state mirrors position 0 on every wheel, matching the zeroed index fields.
        provinceCode = province_list.get(0).getPkid();
        city_list = mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(0).getPkid(), "");
        // Names use the same parent filter and pkid ordering as city_list, so wheel position n
        // matches city_list.get(n).
        cityPicker.setData(mAreaDBManager.queryNameByTypeAndCode(province_list.get(0).getPkid(), ""));
        cityPicker.setDefault(0);
        // Same query as city_list, so this equals city_list.get(0).getPkid().
        CityCode = mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(0).getPkid(), "").get(0).getPkid();
        counyPicker.setData(mAreaDBManager.queryNameByTypeAndCode(city_list.get(0).getPkid(), ""));
        counyPicker.setDefault(0);
        // Nested query: first city of the first province, then that city's first child, which
        // matches the county wheel's entry at position 0.
        CounyCode = mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(0).getPkid(), "").get(0).getPkid()), "").get(0).getPkid();
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                System.out.println("id-->" + id + "text----->" + text);
                // An empty text ends the callback without updating any code or notifying the
                // listener.
                if (text.equals("") || text == null)
                    return;
                // A new province resets both lower pickers to their first entries, the city
                // and county codes to those entries' pkids, and their recorded indexes to 0.
                if (tempProvinceIndex != id) {
                    System.out.println("endselect");

                    // If either lower wheel has no selected text the callback stops before
                    // tempProvinceIndex is updated, so the next settle on the same id is still
                    // treated as a change.
                    String selectedCity = cityPicker.getSelectedText();
                    if (selectedCity == null || selectedCity.equals(""))
                        return;
                    String selectedCouny = counyPicker.getSelectedText();
                    if (selectedCouny == null || selectedCouny.equals(""))
                        return;
                    // E.g. settling on id 2 loads the children of province_list.get(2) into the
                    // city wheel and the children of that province's first city into the county
                    // wheel.
                    cityPicker.setData(citycodeUtil.getProvince(mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(id).getPkid(), "")));
                    cityPicker.setDefault(0);
                    CityCode = mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(id).getPkid(), "").get(0).getPkid();
                    counyPicker.setData(citycodeUtil.getProvince(mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(id).getPkid(), "").get(0).getPkid()), "")));
                    counyPicker.setDefault(0);
                    CounyCode = mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(id).getPkid(), "").get(0).getPkid()), "").get(0).getPkid();
                    tempCityIndex = 0;
                    tempCounyIndex = 0;
                    // An id above the wheel's size moves the wheel back to its last entry.
                    int listSize = provincePicker.getListSize();
                    if (id > listSize)
                        provincePicker.setDefault(listSize - 1);
                }
                // Runs on every settle, changed or not, so the province code and the notification
                // always follow the wheel.
                tempProvinceIndex = id;
                provinceCode = province_list.get(id).getPkid();
                // The listener is called later from the handler's queue, not inside this wheel
                // callback.
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // Only the county wheel depends on the city, so the province wheel and its code
                // are left alone here.
                if (tempCityIndex != id) {
                    String selectedProvince = provincePicker.getSelectedText();
                    if (selectedProvince == null || selectedProvince.equals(""))
                        return;
                    String selectedCouny = counyPicker.getSelectedText();
                    if (selectedCouny == null || selectedCouny.equals(""))
                        return;
                    // The city pkid is found by re-querying the current province's children and
                    // taking position id, then its children fill the county wheel.
                    counyPicker.setData(citycodeUtil.getProvince(mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(tempProvinceIndex).getPkid(), "").get(id).getPkid()), "")));
                    counyPicker.setDefault(0);
                    CounyCode = mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(tempProvinceIndex).getPkid(), "").get(id).getPkid()), "").get(0).getPkid();
                    tempCounyIndex = 0;
                    int listSize = cityPicker.getListSize();
                    if (id > listSize)
                        cityPicker.setDefault(listSize - 1);
                }
                // Updated even when the index is unchanged, from the same ordered query the city
                // wheel was filled from.
                CityCode = mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(tempProvinceIndex).getPkid(), "").get(id).getPkid();
                tempCityIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // Only a changed county index refreshes city_code_string; settling again on the
                // same entry leaves it as it was.
                if (tempCounyIndex != id) {
                    String selectedProvince = provincePicker.getSelectedText();
                    if (selectedProvince == null || selectedProvince.equals(""))
                        return;
                    String selectedCity = cityPicker.getSelectedText();
                    if (selectedCity == null || selectedCity.equals(""))
                        return;
                    // E.g. tempProvinceIndex 2, tempCityIndex 1, id 3: the fourth child of the
                    // second child of the third province; its name is stored.
                    city_code_string = mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(tempProvinceIndex).getPkid(), "").get(tempCityIndex).getPkid()), "").get(id).getName();
                    int listSize = counyPicker.getListSize();
                    if (id > listSize)
                        counyPicker.setDefault(listSize - 1);
                }
                // Resolved through both recorded parent indexes, which follow the wheels shown.
                CounyCode = mAreaDBManager.queryBaseDataByTypeAndCode((mAreaDBManager.queryBaseDataByTypeAndCode(province_list.get(tempProvinceIndex).getPkid(), "").get(tempCityIndex).getPkid()), "").get(id).getPkid();
                tempCounyIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

    }

    private OnSelectingListener onSelectingListener;

    /**
     * Created without a Looper argument during construction, so messages are handled on the thread
     * that built the view.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    // With no listener registered the refresh message is dropped.
                    if (onSelectingListener != null)
                        onSelectingListener.selected(true);
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    /**
     * Null until the county wheel settles on an index different from the recorded one.
     */
    public String getCity_code_string() {
        return city_code_string;
    }

    /**
     * Joins the three wheel texts with no separator; the wheels are null before inflation.
     */
    public String getCity_string() {
        city_string = provincePicker.getSelectedText() + cityPicker.getSelectedText() + counyPicker.getSelectedText();
        return city_string;
    }

    public String getProvinceId() {
        provinceid = provinceCode;
        return provinceid;
    }

    public String getCityId() {
        cityid = CityCode;
        return cityid;
    }

    public String getCounyId() {
        counyid = CounyCode;
        return counyid;
    }

    /**
     * The handler here always passes true.
     */
    public interface OnSelectingListener {
        void selected(boolean selected);
    }

}
