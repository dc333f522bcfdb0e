// Stand-in for the receipt check (BillingAPI: unpaid, but for purchases a test bought from the paid PlayBillingService) and the promo codes (PromocodeAPI: validate, redeem) of the account host.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * POST api/v2/app-receipt/validate (form type, receipt): a receipt (the purchase JSON) whose token
 * the paid {@link PlayBillingService} sold is valid; any other well-formed receipt is answered
 * {success:false} with the reason, as for an unpaid receipt.
 * GET huawei/promo-code/validate?coupon= and POST huawei/promo-code/redeem (form coupon): a code of
 * the form XXXX-XXXX-XXXX-XXXX-XXXX is looked up in a small set; {@link #KNOWN_CODE} is valid until
 * redeemed once, other codes are not found. Answers have the BaseResponse shape.
 */
final class BillingServer implements StandInServers.Api {

    static final int PORT = 8767;
    /** The one promo code this stand-in knows. */
    static final String KNOWN_CODE = "WORD-WISE-2026-TEST-CODE";

    private static final Pattern CODE = Pattern.compile("\\w{4}-\\w{4}-\\w{4}-\\w{4}-\\w{4}");

    private final Set<String> validCodes = new HashSet<>(Set.of(KNOWN_CODE));
    private final Set<String> redeemedCodes = new HashSet<>();

    @Override
    public void register(HttpServer server) {
        server.createContext("/api/v2/app-receipt/validate", Http.handler(this::validateReceipt));
        server.createContext("/huawei/promo-code", Http.handler(this::promoCode));
    }

    private void validateReceipt(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "POST");
        Map<String, String> form = Http.form(exchange);
        String type = form.getOrDefault("type", "");
        String receipt = form.getOrDefault("receipt", "").trim();
        if (!"android".equals(type) && !"huawei".equals(type)) {
            throw new Http.Refusal(422, "Unknown store type: '" + type + "'.");
        }
        if (receipt.isEmpty()) {
            throw new Http.Refusal(422, "The receipt is missing.");
        }
        if (PlayBillingService.sold(purchaseToken(receipt))) {
            Http.json(exchange, 200, Http.success("The receipt is valid."));
            return;
        }
        Http.json(exchange, 200, Http.failure(List.of(
                "This receipt is not valid: no paid purchase matches it.")));
    }

    private static String purchaseToken(String receipt) {
        try {
            return String.valueOf(Json.object(Json.parse(receipt)).get("purchaseToken"));
        } catch (RuntimeException notJson) {
            return "";
        }
    }

    private synchronized void promoCode(HttpExchange exchange) throws IOException {
        String call = Http.subPath(exchange);
        String code;
        if ("validate".equals(call)) {
            Http.requireMethod(exchange, "GET");
            code = Http.query(exchange).getOrDefault("coupon", "");
        } else if ("redeem".equals(call)) {
            Http.requireMethod(exchange, "POST");
            code = Http.form(exchange).getOrDefault("coupon", "");
        } else {
            throw new Http.Refusal(404, "Unknown promo code call: " + call);
        }
        code = code.trim().toUpperCase(Locale.ROOT);
        if (!CODE.matcher(code).matches()) {
            throw new Http.Refusal(422, "A promo code looks like XXXX-XXXX-XXXX-XXXX-XXXX.");
        }
        if (redeemedCodes.contains(code)) {
            throw new Http.Refusal(409, "This promo code has already been redeemed.");
        }
        if (!validCodes.contains(code)) {
            throw new Http.Refusal(404, "This promo code was not found.");
        }
        if ("redeem".equals(call)) {
            validCodes.remove(code);
            redeemedCodes.add(code);
            Http.json(exchange, 200, Http.success("Your promo code was redeemed."));
        } else {
            Http.json(exchange, 200, Http.success("This promo code is valid."));
        }
    }
}
