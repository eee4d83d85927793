/*
 * Collects prepaid card details for a payment. The user picks a card type and an amount from
 * button groups, or types an amount, then enters the card number and password. Each button group
 * acts like a set of radio buttons, storing the code at the tapped button's index in CardType or
 * CardAmount. Confirm checks the selection with isType and then the two text fields, and returns
 * all four values to the caller with result code 20. Back finishes with no result set.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class PayCardView extends Activity implements View.OnClickListener{
	
	private final static String TAG = "GoGameSDK";
	
	/**
	 * Parallel to TypeName: the button at index i in BunTypes sends CARD_TYPES_CODE[i]. For
	 * example, the third button, Bun_telecom, gives "TELECOM".
	 */
	public final String CARD_TYPES_CODE[] = new String[]{"SZX", "UNICOM", "TELECOM", "JUNNET"};
	/**
	 * Parallel to AmountName: tapping Bun_50, at index 3, sets CardAmount to "50".
	 */
	public final String CARD_AMOUNT[] = new String[]{"10", "20", "30", "50", "100", "200"};
	public String CardType;
	public String CardAmount;
	
	private EditText etCardNumber;
	private EditText etCardPass;
	private EditText etCardAmount;
	private Button bunBack;
	private Button bunConfirm;
	private Button bunClose;
	
	private Button[] BunTypes = new Button[4];
	private String[] TypeName = new String[]{"Bun_mobile","Bun_unicom","Bun_telecom","Bun_jwcard"};
	private Button[] BunAmounts = new Button[6];
	private String[] AmountName = new String[]{"Bun_10","Bun_20","Bun_30","Bun_50","Bun_100","Bun_200"};
	
	public void initView(){
		
		etCardNumber = (EditText) findViewById(ResUtil.getId(this, "et_card_number"));
		etCardPass = (EditText) findViewById(ResUtil.getId(this, "et_card_pass"));
		etCardAmount = (EditText) findViewById(ResUtil.getId(this, "et_card_amount"));
		bunBack = (Button) findViewById(ResUtil.getId(this, "bun_back"));
		bunBack.setOnClickListener(this);
		bunClose = (Button) findViewById(ResUtil.getId(this, "bun_close"));
		bunClose.setText("");
		bunConfirm = (Button) findViewById(ResUtil.getId(this, "bun_card_confirm"));
		bunConfirm.setOnClickListener(this);
		
		for (int i = 0; i < BunTypes.length; i++) {
			BunTypes[i] = (Button) findViewById( ResUtil.getId(this, TypeName[i]));
		}
		for (int i = 0; i <BunTypes.length; i++) {
			// The anonymous listener cannot read the outer loop's i, which keeps changing, so it
			// finds the tapped button's index by comparing view ids. It then selects that button
			// and deselects the rest.
			BunTypes[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < BunTypes.length; i++) {
						if (v.getId() == BunTypes[i].getId()) {
							CardType = CARD_TYPES_CODE[i];
							BunTypes[i].setSelected(true);
						}else {
							BunTypes[i].setSelected(false);
						}
					}
				}
			});
		}
		for (int i = 0; i < BunAmounts.length; i++) {
			BunAmounts[i] = (Button) findViewById(
					ResUtil.getId(this, AmountName[i]));
		}
		for (int i = 0; i < BunAmounts.length; i++) {
			BunAmounts[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < BunAmounts.length; i++) {
						if (v.getId()==BunAmounts[i].getId()) {
							CardAmount = CARD_AMOUNT[i];
							BunAmounts[i].setSelected(true);
						}else
							BunAmounts[i].setSelected(false);
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when a card type is chosen and an amount is known. A tapped amount button
	 * takes priority; otherwise the typed amount is stored in CardAmount and all amount buttons
	 * are deselected. Each missing part shows its own message.
	 */
	public boolean isType(){
		boolean type = false;
		if(CardType!=null){
			if(CardAmount!=null)
				type = true;
			else{
				String amount = etCardAmount.getText().toString().trim();
				if(amount!=null&&!amount.equals("")){
					// Once stored, the typed amount is kept for later confirms until an amount
					// button is tapped, so editing the text afterwards does not change it.
					CardAmount = amount;
					type = true;
					for (int i = 0; i < BunAmounts.length; i++) {
						BunAmounts[i].setSelected(false);
					}
				}else{
					Utils.showMsg(this, "请选择或者输入充值卡面额,面额一定要和您输入的充值卡对应，否则将导致充值失败");
				}
			}
		}else{
			Utils.showMsg(this, "请选择充值卡类型");
		}
		return type;
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId()==ResUtil.getId(this, "bun_back")){
			finish();
		}else if (v.getId()==ResUtil.getId(this, "bun_card_confirm")) {
			if(isType()){
				// Disabled while the text fields are checked and enabled again in each branch
				// below.
				bunConfirm.setEnabled(false);
				Utils.showLog(Utils.DEBUG, TAG, "CardType="+CardType+",CardAmount="+CardAmount);
				String cardnumber = etCardNumber.getText().toString().trim();
				String cardpass = etCardPass.getText().toString().trim();
				if(!cardnumber.equals("")&&!cardpass.equals("")){
					Intent intent = new Intent();
					intent.putExtra("CardType", CardType);
					intent.putExtra("CardAmount", CardAmount);
					intent.putExtra("CardNumber", cardnumber);
					intent.putExtra("CardPass", cardpass);
					setResult(20, intent);
					bunConfirm.setEnabled(true);
					finish();
				}else if(cardnumber.equals("")){
					Utils.showMsg(this, "请输入充值卡卡号");
					bunConfirm.setEnabled(true);
				}else if(cardpass.equals("")){
					Utils.showMsg(this, "请输入充值卡密码");
					bunConfirm.setEnabled(true);
				}
			}
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//进行无标题设置
		setContentView(ResUtil.getLayoutId(this, "gogame_activity_view_cardinfo"));
		initView();
	}
	
	
	
}
