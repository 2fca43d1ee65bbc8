/*
 * Event carrying a payment action name such as VIP_CHARGE and a pay state that stays -1 until set.
 */
package bowen.com.model;

public class PayMessageEvent {
    public static final String VIP_CHARGE = "vip_charge";

    public String action = null;
    public int payState = -1;
}
