/*
 * Describes one purchasable charge package read from a JSON object, keeping the payment cost, the
 * ruby and bp amounts granted and event settings. The constructor reads the fields and applies the
 * multiplier once. The predicates then answer event questions from that stored state.
 */
package zennodex.atv.eldorado.menu.charge;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDesign {
    public String id;
    public String name = "";
    public long cost;
    public long ruby;
    public long bp;
    public String displayPrice;

    public int bMulti = 1;
    public int prob;

    // event double
    public int bpEventVal;

    public PaymentDesign(JSONObject data) throws JSONException {
        // "ruby", "cost" and "bp" are required, and getLong throws JSONException when one is
        // absent. Later keys are optional.
        ruby = data.getLong("ruby");
        cost = data.getLong("cost");
        bp = data.getLong("bp");

        if(data.has("id")) {
            id = data.getString("id");
        }

        if(data.has("name")) {
            name = data.getString("name");
        }

        if(data.has("multi")) {
            bMulti = data.getInt("multi");
            // Only ruby and bp are scaled, not cost. For example, ruby 100 with multi 2 stores 200
            // while cost stays unchanged.
            ruby *= bMulti;
            bp *= bMulti;
        }

        if(data.has("prob")) {
            prob = data.getInt("prob");
        }

        // Starts at 1 for every package; setEventBpDouble replaces it afterwards.
        bpEventVal = 1;
    }

    public boolean isMultiEvent() {
        // Any multiplier other than the default 1 counts as a multi event.
        return bMulti != 1;
    }
    public boolean isEvent() {
        return name.equals("first") || name.equals("re");
    }
    public void setEventBpDouble(int eventVal) {
        bpEventVal = eventVal;
    }
}
