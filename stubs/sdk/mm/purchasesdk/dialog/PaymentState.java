// Stand-in for the MM purchase SDK (not served by any registry): the state of the running payment,
// 0 when none runs.
package mm.purchasesdk.dialog;

public class PaymentState {

	public static int state;
}
