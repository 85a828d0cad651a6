package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elrato.mochi.R;
import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.SpanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Coupon list of the pay screens' coupon dialog. Row 0 is a header whose back button calls
 * onClose; the coupons follow it. The adapter keeps the chosen coupon's index in the list, which
 * the pay screens read back through getSelectedCoupon; -1 means no coupon.
 */
public class CouponItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int VIEW_HEADER = 0;
    public static final int VIEW_LIST_ITEM = 1;

    private Context mContext;
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * The sum to pay in yuan. A type 0 coupon can only be chosen when its threshold (money, in
     * cents) is within it.
     */
    private float totalPrice;
    /**
     * The first coupon counts as chosen until the user or a pay screen picks another.
     */
    private int selectedCoupon = 0;
    private OnCouponsListener listener;

    public interface OnCouponsListener {
        void onClose();

        /**
         * Called after a tapped coupon has become the selection. position indexes the coupon list.
         */
        void onItemClickListener(int position);
    }

    public CouponItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_head, parent, false));
            case VIEW_LIST_ITEM:
                return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_coupon_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return 1 + (coupons != null ? coupons.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        }
        return VIEW_LIST_ITEM;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
        notifyDataSetChanged();
    }

    public int getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(int selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
        notifyDataSetChanged();
    }

    public void setOnCouponsListener(OnCouponsListener listener) {
        this.listener = listener;
    }

    private boolean isUsable(Coupon coupon) {
        return coupon.getType() != 0 || coupon.getMoney() / 100f <= totalPrice;
    }

    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.btn_close)
        View closeBtn;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
    }

    public class ListViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_price)
        TextView priceTv;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_time)
        TextView timeTv;
        @BindView(R.id.tv_desc)
        TextView descTv;
        @BindView(R.id.cb_check)
        CheckBox checkCb;

        public ListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            // Row 0 is the header, so the coupon index is one less than the row.
            final int index = position - 1;
            Coupon coupon = coupons.get(index);
            if (coupon != null) {
                // Type 0 takes an amount off and type 1 is a discount rate. reduce_money is in
                // cents, so 1550 shows as 15.5.
                if (coupon.getType() == 0) {
                    SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                    spanBuilder.addAbsSizeSection("¥ ", 16);
                    spanBuilder.addSection("" + NumberUtils.doubleString(coupon.getReduce_money() / 100f));
                    priceTv.setText(spanBuilder.getSpanStrBuilder());
                } else if (coupon.getType() == 1) {
                    priceTv.setText(NumberUtils.doubleString(coupon.getDiscount()) + "折");
                } else {
                    priceTv.setText("");
                }
                nameTv.setText(coupon.getTitle());
                descTv.setText(coupon.getDesc());
                // Times are in seconds; 0 or less means unset.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                if (coupon.getStart_time() > 0 && coupon.getEnd_time() > 0) {
                    timeTv.setText("有效时间：" + simpleDateFormat.format(new Date(coupon.getStart_time() * 1000L)) + "-" + simpleDateFormat.format(new Date(coupon.getEnd_time() * 1000L)));
                } else if (coupon.getEnd_time() > 0) {
                    timeTv.setText("有效至：" + simpleDateFormat.format(new Date(coupon.getEnd_time() * 1000L)));
                } else {
                    timeTv.setText("");
                }
                checkCb.setChecked(index == selectedCoupon);

                // A coupon whose threshold the sum does not reach is shown faded and cannot be
                // chosen.
                if (isUsable(coupon)) {
                    itemView.setAlpha(1f);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedCoupon = index;
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onItemClickListener(index);
                            }
                        }
                    });
                } else {
                    itemView.setAlpha(0.5f);
                    itemView.setOnClickListener(null);
                    itemView.setClickable(false);
                }
            }
        }
    }
}
