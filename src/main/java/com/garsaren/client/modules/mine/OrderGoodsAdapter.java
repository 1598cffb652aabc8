/*
 * Binds the goods of an order into list rows, each showing image, type name, goods name, color and
 * size, price and quantity. The row count is cached in count from the list's size whenever data
 * arrives through the list constructor, setGoodsList or refresh. The emptyMode constructor leaves
 * the list unset, so the adapter shows no rows until setGoodsList supplies data. Views inside each
 * row are looked up through ViewHolder.findViewCached on the row view.
 */
package com.garsaren.client.modules.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsaren.client.R;
import com.garsaren.client.api.model.GoodsInfo;
import com.garsaren.client.base.BaseListAdapter;
import com.garsaren.lib.image.ImageManager2;
import com.garsaren.lib.image.ImageOptions;
import com.garsaren.lib.util.StringUtils;

import java.util.List;

public class OrderGoodsAdapter extends BaseListAdapter<GoodsInfo>{

    private LayoutInflater inflater;
    private List<GoodsInfo> goodsList;
    private int count = 0;
    private ImageOptions imageOptions;
    private boolean emptyMode = false;
    private Context context;
    /**
     * Leaves goodsList null and count at 0, so the list shows no rows until setGoodsList is
     * called; emptyMode is only stored here.
     */
    public OrderGoodsAdapter(Context context, boolean emptyMode) {
        this.context = context;
        this.emptyMode = emptyMode;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initImageOptions();
    }

    public OrderGoodsAdapter(Context context, List<GoodsInfo> data) {
        this.context=context;
        goodsList = data;
        // count is cached from the list size here, in setGoodsList and in refresh, so a list
        // changed in place gets its new row count on refresh.
        count = (data != null) ? data.size() : 0;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initImageOptions();
    }

    /**
     * Both loading and error states show iv_bg_default and images are cached on disk; one options
     * object serves every row.
     */
    private void initImageOptions() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCacheOnDisc(true);
        builder.setErrorResId(R.drawable.iv_bg_default);
        builder.setLoadingResId(R.drawable.iv_bg_default);
        imageOptions = builder.build();
    }


    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfo> data) {
        goodsList = data;
        count = (data != null) ? data.size() : 0;
        notifyDataSetChanged();
    }

    public void refresh(){
        count = (goodsList != null) ? goodsList.size() : 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; any other position indexes the list directly, so
        // it must be below the list's size.
        return (goodsList != null && !goodsList.isEmpty()) ? goodsList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mine_order_goods_list_item,
                    parent, false);
        }
        GoodsInfo info = goodsList.get(position);
        // A null entry skips all binding, so a recycled row keeps the text and image it last
        // showed.
        if (info != null) {
            String imgUrl = info.imgUrl;
            ImageView imageView = (ImageView) ViewHolder.findViewCached(convertView, R.id.gimgIv);
            // A missing URL sets the default drawable directly, so a recycled row never keeps the
            // previous goods image.
            if (!StringUtils.isEmpty(imgUrl))
            {
                ImageManager2.displayImage(imgUrl,imageView,imageOptions);
            } else {
                imageView.setImageResource(R.drawable.iv_bg_default);
            }
            TextView brandTextView = (TextView) ViewHolder.findViewCached(convertView, R.id.brandTv);
            brandTextView.setText(info.goodsTypeName);
            TextView titleTv = (TextView) ViewHolder.findViewCached(convertView, R.id.titleTv);
            titleTv.setText(info.goodsName);
            TextView goodsModelTv = (TextView) ViewHolder.findViewCached(convertView, R.id.goodsModelTv);
            String colorSize = String.format(context.getString(R.string.goods_item_color_and_size), info.goodsColor, info.goodsSize);

            goodsModelTv.setText(colorSize);
            TextView moneyTv = (TextView) ViewHolder.findViewCached(convertView, R.id.moneyTv);
            // The price is StringUtils.formatPrice's text with a ¥ prefix, and the quantity shows
            // as "x" plus goodsNum, e.g. 3 becomes "x3".
            String price = "\u00A5"+ StringUtils.formatPrice(info.price)+"";
            moneyTv.setText(price);
            TextView numTv = (TextView) ViewHolder.findViewCached(convertView, R.id.goodsNumTv);
            numTv.setText("x"+String.valueOf(info.goodsNum));
        }
        return convertView;
    }
}
