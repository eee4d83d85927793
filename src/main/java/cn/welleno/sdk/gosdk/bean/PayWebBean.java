/*
 * Holds the parameters of one payment order and turns them into the query string of a GET address
 * for the pay page. Both static getPayUrl methods append type, order id, user id, order name and
 * amount. The second also appends card number, password and type, which it takes as arguments
 * rather than reading from the bean. The int constants name the payment types and the string
 * constants name the query keys.
 */
package cn.welleno.sdk.gosdk.bean;

import android.net.Uri;

public class PayWebBean {
	private String order_id;

	private String user_id;

	private int type;

	private String order_amount;

	private String order_name;

	private String card_number;

	private String card_password;

	private String card_type;
	
	public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_CARDPAY = 2;
    public static final int TYPE_CFTPAY = 3;
    public static final String ORDER_ID = "order_id";
    public static final String USER_ID = "user_id";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_AMOUNT = "order_amount";
    /**
     * The query key is "orderName", unlike the order_name field and the other keys, which use
     * underscores.
     */
    public static final String ORDER_NAME = "orderName";
    public static final String CARD_NUMBER = "card_number";
    public static final String CARD_PASSWORD = "card_password";
    public static final String CARD_TYPE = "card_type";

   
    /**
     * The same base address that both getPayUrl methods write out literally.
     */
    public static final String payUrl = "https://api.sdkhost.example/interface_v2.php?c=IGoOrder&m=IBuy";

    /**
     * Only the order name goes through Uri.encode; the other values are appended as given.
     * Example: type 1, order "A1", user "u7", name "Gold x10" and amount "6" give the base address
     * followed by "&type=1&order_id=A1&user_id=u7&orderName=Gold%20x10&order_amount=6".
     */
    public static String getPayUrl(PayWebBean payBean)
    {
        return "https://api.sdkhost.example/interface_v2.php?c=IGoOrder&m=IBuy"+ "&type=" + payBean.getType() + "&order_id=" + payBean.getOrder_id() + "&user_id=" +
        		payBean.getUser_id() + "&orderName=" + Uri.encode(payBean.getOrder_name()) + "&order_amount=" + payBean.getOrder_amount();
    }

    /**
     * Card values come from the arguments, not from the card_* fields, so setting those fields has
     * no effect on this address.
     */
    public static String getPayUrl(PayWebBean payBean, String card_num, String card_password, String card_type)
    {
        return "https://api.sdkhost.example/interface_v2.php?c=IGoOrder&m=IBuy"+ "&type=" + payBean.getType() + "&order_id=" + payBean.getOrder_id() + "&user_id=" +
        		payBean.getUser_id() + "&orderName=" + Uri.encode(payBean.getOrder_name()) + "&order_amount=" + payBean.getOrder_amount() + "&card_number=" + card_num + "&card_password=" + card_password + "&card_type=" + card_type;
    }

    public PayWebBean() {
		
	}

	public String getCard_number() {
		return card_number;
	}
	public String getCard_password() {
		return card_password;
	}
	public String getCard_type() {
		return card_type;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getOrder_name() {
		return order_name;
	}
	public int getType() {
		return type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}
	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
