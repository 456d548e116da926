/*
 * Builds one game-centre order from the game's string params and pays it on the activity's UI
 * thread, reporting the outcome to the game through the plug-in's sendResult codes.
 */
package com.renvanex.ymnsdk.xiaomi.util;

import com.renvanex.ymnsdk.xiaomi.XiaomiInterface;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;

/**
 * One payment: the order built from the game's params (orderId, productId, amount, optional count
 * and extra), paid through the game centre. Sends 110 paid (with the order id), 113 cancelled,
 * 111 failed as "code|message".
 */
public class MiPayAction {
    private final XiaomiInterface plugin;
    private final Map<String, String> params;

    public MiPayAction(XiaomiInterface plugin, Map<String, String> params) {
        this.plugin = plugin;
        this.params = params;
    }

    public void pay() {
        final MiBuyInfo order = new MiBuyInfo();
        try {
            order.cpOrderId = params.get("orderId");
            order.productCode = params.get("productId");
            // Integer.parseInt throws NumberFormatException both for non-numeric text and for a
            // missing amount (null), and both are caught below.
            order.amount = Integer.parseInt(params.get("amount"));
            // Count defaults to 1 when the key is absent; a present but non-numeric count fails
            // the order the same way as a bad amount.
            order.count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 1;
            order.cpUserInfo = params.get("extra");
        } catch (NumberFormatException e) {
            // A bad parameter is reported as 111 with the game centre's failure code before the
            // pipe, and miPay is never reached.
            plugin.sendResult(111, MiCommplatform.PAY_FAILED + "|订单参数错误 " + e.getMessage());
            return;
        }
        // miPay is posted to the activity's UI thread; the order was filled in before, which is
        // why it is final and can be read inside the callback.
        plugin.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miPay(plugin.getActivity(), order, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        if (code == MiCommplatform.PAY_OK) {
                            // Success sends back the game's own order id from the params.
                            plugin.sendResult(110, order.cpOrderId);
                        } else if (code == MiCommplatform.PAY_CANCELLED) {
                            // Cancel and failure both put the game centre's result code before
                            // '|', so the game can split the text to get the code.
                            plugin.sendResult(113, code + "|取消支付");
                        } else {
                            plugin.sendResult(111, code + "|支付失败");
                        }
                    }
                });
            }
        });
    }
}
