/*
 * Lists orders, one row per order, showing its id, status badge, print type, price and delivery
 * address. setOrders replaces the list and redraws. Each bind reads the order at its position and
 * formats the fields through string resources, with applyStatusStyle handling the badge.
 */
package solvalio.com.vn.frame.adapter;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.base.BaseActivity;
import solvalio.com.vn.frame.model.Order;
import solvalio.com.vn.frame.util.DisplayUtils;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
	LayoutInflater inflater;
	private List<Order> orders;
	private final BaseActivity context;

	public OrderAdapter(BaseActivity context) {
		this.context = context;
		// Empty until setOrders, so no rows show before data arrives.
		orders = new ArrayList<Order>();
		inflater = LayoutInflater.from(context);
	}

	public class OrderViewHolder extends RecyclerView.ViewHolder {

		TextView idText, statusText, priceText, addressText, typeText;

		public OrderViewHolder(View itemView) {
			super(itemView);
			idText = (TextView) itemView.findViewById(R.id.lg);
			statusText = (TextView) itemView.findViewById(R.id.lh);
			typeText = (TextView) itemView.findViewById(R.id.li);
			priceText = (TextView) itemView.findViewById(R.id.lj);
			addressText = (TextView) itemView.findViewById(R.id.fx);
		}

	}

	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.ci, parent, false);
		OrderViewHolder holder = new OrderViewHolder(itemView);
		return holder;
	}

	/**
	 * Only statuses 1 to 4 set the label and colours. Any other value clears the label and
	 * background, so a recycled holder does not keep the previous order's status.
	 */
	private void applyStatusStyle(int mState, TextView textView) {
		switch (mState) {
		case 1:
			textView.setText(context.getResources().getString(R.string.fr));
			textView.setTextColor(context.getResources().getColor(R.color.f3));
			textView.setBackgroundColor(context.getResources().getColor(R.color.cx));
			break;
		case 2:
			textView.setText(context.getResources().getString(R.string.fq));
			textView.setTextColor(context.getResources().getColor(R.color.f3));
			textView.setBackgroundColor(context.getResources().getColor(R.color.cx));
			break;
		// Status 3 is the only one drawn as colour x on a transparent background instead of a
		// filled badge.
		case 3:
			textView.setText(context.getResources().getString(R.string.fp));
			textView.setTextColor(context.getResources().getColor(R.color.x));
			textView.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 4:
			textView.setText(context.getResources().getString(R.string.fo));
			textView.setTextColor(context.getResources().getColor(R.color.f3));
			textView.setBackgroundColor(context.getResources().getColor(R.color.e5));
			break;
		default:
			textView.setText("");
			textView.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}

	@Override
	public void onBindViewHolder(OrderViewHolder holder, final int position) {
		// The id is turned into text by concatenation before it is placed into string e7.
		holder.idText.setText(context.getResources().getString(R.string.e7, "" + orders.get(position).getId()));
		applyStatusStyle(orders.get(position).getStatus(), holder.statusText);

		holder.typeText.setText(orders.get(position).getAlbum_print_type_name());
		// The payment method is compared case-insensitively, so "PayPal" and "paypal" both show
		// the amount as Java prints it, and every other method shows it through
		// DisplayUtils.formatNumber; both go into string fv with the order's money type.
		if (orders.get(position).getPayment_method().toLowerCase().equals("paypal"))
			holder.priceText.setText(context.getResources().getString(R.string.fv,
					orders.get(position).getAmount_total() + "", orders.get(position).getMoneyType()));
		else
			holder.priceText.setText(context.getResources().getString(R.string.fv,
					DisplayUtils.formatNumber(orders.get(position).getAmount_total()),
					orders.get(position).getMoneyType()));
		holder.addressText.setText(
				context.getResources().getString(R.string.fn, orders.get(position).getCustomer_address()));

	}

	/**
	 * Keeps the given list reference and redraws all rows; later changes to that list appear only
	 * after another notify.
	 */
	public void setOrders(List<Order> listorders) {
		orders = listorders;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {

		return orders.size();
	}

}
