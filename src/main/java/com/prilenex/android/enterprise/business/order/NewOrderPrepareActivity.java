/*
 * Presents the accounts passed in the launching intent as a horizontal strip of cards. Each card
 * shows avatar, name, level and per-order price, and has a button leading to payment. initViews
 * reads the list first, sets a total-count image from its size, then inflates one card per account
 * and centres it with padding worked out from the screen width. The scroll view reports the
 * selected card through onItemSelected, which swaps the current-position image, so the two images
 * show position and total for up to five accounts.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.AccountDetailActivity;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.enterprise.business.order.pay.OrderPayActivity;
import com.prilenex.android.enterprise.widgets.CircleCropTransformation;
import com.prilenex.android.enterprise.widgets.MyHorizontalScrollView;
import com.prilenex.android.enterprise.widgets.MyHorizontalScrollView.OnSelectedListener;
import com.prilenex.android.framework.core.BaseActivity;
import com.prilenex.android.money.MoneyFormat;

import im.yangqiang.android.util.SpanBuilder;

import java.util.ArrayList;
import java.util.List;

public class NewOrderPrepareActivity extends BaseActivity implements View.OnClickListener ,OnSelectedListener{
	
	private LinearLayout accountContainer;
	/**
	 * Stays 0, with no items, when the intent has no extras.
	 */
	private int accountCount = 0;
	/**
	 * Screen width in pixels, read once in addAccountItems.
	 */
	private int screenWidth;
	/**
	 * Horizontal padding for the card being added, recomputed for each card from its measured
	 * width.
	 */
	private int itemOffset;
	private ImageView backButton;
	private ImageView numTypeOneView;
	private ImageView numTypeTwoView;
	private List<NewPrepareAccountData> accounts = new ArrayList<NewPrepareAccountData>();
	private MyHorizontalScrollView horizontalScrollView;
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.back_back);
		backButton.setOnClickListener(this);
		
		horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.my_view);
		horizontalScrollView.setSelectedListener(this);
		
		accountContainer = (LinearLayout) findViewById(R.id.layout_scroll_container);
		
		numTypeOneView = (ImageView) findViewById(R.id.img_num_type_one);
		numTypeTwoView = (ImageView) findViewById(R.id.img_num_type_two);
		numTypeOneView.setBackgroundResource(R.drawable.ic_one_num);
		
		// Must run before the switch and addAccountItems, since both depend on accountCount.
		readExtras();
		
		// Only counts 1 to 5 have images; any other count leaves the second indicator as the
		// layout sets it.
		switch (accountCount) {
		case 1:
			numTypeTwoView.setBackgroundResource(R.drawable.ic_one_num_2);
			break;
		case 2:
			numTypeTwoView.setBackgroundResource(R.drawable.ic_two_num_2);
			break;
		case 3:
			numTypeTwoView.setBackgroundResource(R.drawable.ic_three_num_2);
			break;
		case 4:
			numTypeTwoView.setBackgroundResource(R.drawable.ic_four_num_2);
			break;
		case 5:
			numTypeTwoView.setBackgroundResource(R.drawable.ic_five_num_2);
			break;
		default:
			break;
		}
		
		addAccountItems();
	}
	
	private void readExtras(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// Replaces the empty default list with the parcelled accounts from the extras.
				accounts = bundle.getParcelableArrayList("data");
				accountCount = accounts.size();
			}
		}
	}
	
	private void addAccountItems(){
		WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		for (int i = 0; i < accountCount; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_item_scroll_view, null);
			bindAccountItem(i, view);
			// Measuring with UNSPECIFIED on both axes gives the card's natural size before it is
			// attached, which the centring below needs.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			int width = view.getMeasuredWidth();//获取view本来的宽高
			// Centres the card and keeps 40 px for the outer edges. With a 1080 px screen and an
			// 800 px card, (1080-800)/2-40 = 100, so inner cards get 100 px of left padding and
			// the first card gets 140.
			itemOffset = ((screenWidth - width)/2) - 40;
			// A card too wide for the 40 px margin falls back to the plain half gap. A 1040 px
			// card gives (40/2)-40 = -20, then 20; cards wider than the screen clamp to 0, and no
			// extra edge space is added.
			if(itemOffset < 0){
				
				itemOffset = ((screenWidth - width)/2);
				if(itemOffset < 0)
					itemOffset = 0;
				// Called once per card, so the value from the last card is the one left set.
				horizontalScrollView.setIsPadding(false);
				// The last card gets the offset on both sides; earlier cards get it on the left
				// only.
				if((i == accountCount-1)){
					view.setPadding(itemOffset, view.getPaddingTop(), itemOffset, view.getPaddingBottom());
				}else if(i == 0){
					view.setPadding(itemOffset, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				}else{
					view.setPadding(itemOffset, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				}
			}else{
				horizontalScrollView.setIsPadding(true);
				if((i == accountCount-1)){
					// A single card is both first and last, so it gets the extra 40 on the left.
					// With several cards the extra 40 goes on the right of the last one, for
					// example 100 left and 140 right.
					if(accountCount == 1)
						view.setPadding(itemOffset + 40, view.getPaddingTop(), itemOffset, view.getPaddingBottom());
					else
					    view.setPadding(itemOffset, view.getPaddingTop(), itemOffset + 40, view.getPaddingBottom());
				}else if(i == 0){
					view.setPadding(itemOffset + 40, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				}else{
					view.setPadding(itemOffset, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				}
			}
			// Cards are added in list order, so each child's index matches the position in
			// accounts that its click handlers use.
			accountContainer.addView(view);
		}
	}
	
	private void bindAccountItem(final int position,View accountItem){
		TextView accountName = (TextView) accountItem.findViewById(R.id.text_account_name);
		TextView accountLevel = (TextView) accountItem.findViewById(R.id.text_account_level);
		TextView accountMoneyText = (TextView) accountItem.findViewById(R.id.text_money_account);
		ImageView accountIcon = (ImageView) accountItem.findViewById(R.id.img_account_icon);
		
		// Appends a size query to the avatar URL and crops the image into a circle, showing the
		// default head image while loading or on error.
		Glide.with(NewOrderPrepareActivity.this)
		.load(accounts.get(position).getAvatar() + "&height=300&width=300")
		.transform(new BitmapTransformation[]{new CircleCropTransformation(NewOrderPrepareActivity.this)})
		.placeholder(R.mipmap.ic_main_head).error(R.mipmap.ic_main_head).centerCrop().into(accountIcon);
		accountIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewOrderPrepareActivity.this,AccountDetailActivity.class);
				intent.putExtra("id", accounts.get(position).getAccId());
				startActivity(intent);
			}
		});
		accountName.setText(accounts.get(position).getName());
		accountLevel.setText(accounts.get(position).getLevelStr());
		// Formats the price through MoneyFormat.toYuan into a per-order label and styles the yuan
		// amount inside it through SpanBuilder.
		accountMoneyText.setText(SpanBuilder.of(String.format("%s元/单", MoneyFormat.toYuan(String.valueOf(accounts.get(position).getPrice())))).setSizeOf(ContextCompat.getColor(this, R.color.T2), 60, MoneyFormat.toYuan(String.valueOf(accounts.get(position).getPrice()))).getSpannable());
		int todayStatus = accounts.get(position).getStatus();
		final Button nextButton = (Button) accountItem.findViewById(R.id.btn_next);
		// The listener is attached before the status check because setOnClickListener makes the
		// button clickable; setting clickable afterwards lets status 0 switch clicks off.
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Hands the chosen account to the payment screen as a Parcelable under the same
				// key it was read with.
				bundle.putParcelable("data", accounts.get(position));
				intent.putExtras(bundle);
				intent.setClass(NewOrderPrepareActivity.this, OrderPayActivity.class);
				startActivity(intent);
			}
		});
		// Status 0 shows the offline label with the unselected background and blocks clicks; any
		// other status shows the service label and enables the button.
		if(todayStatus == 0){
			nextButton.setText("会计已离线");
			nextButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.button_shape_no_selected_two));
			nextButton.setClickable(false);
		}
		else{
			nextButton.setText("代理记账服务");
			nextButton.setBackgroundDrawable(ContextCompat.getDrawable(NewOrderPrepareActivity.this, R.drawable.button_selector_green));
			nextButton.setClickable(true);
		}
	}

	@Override
	public void onItemSelected(int position) {
		// Positions 0 to 4 map to the first to fifth number images; any other position leaves the
		// image unchanged.
		switch (position) {
		case 0:
			numTypeOneView.setBackgroundResource(R.drawable.ic_one_num);
			break;

		case 1:
			numTypeOneView.setBackgroundResource(R.drawable.ic_two_num);
			break;
		case 2:
			numTypeOneView.setBackgroundResource(R.drawable.ic_three_num);
			break;
		case 3:
			numTypeOneView.setBackgroundResource(R.drawable.ic_four_num);
			break;
		case 4:
			numTypeOneView.setBackgroundResource(R.drawable.ic_five_num);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		// Only the back image is handled here; the base class sees every click first.
		case R.id.back_back:
	 		finish();
		break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order_prepare);
		initViews();
	}
}
