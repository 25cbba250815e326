/*
 * Registers routes that return a member's profile and store a token for one of three named
 * providers. Another route lists US states and Canadian provinces to a caller with client
 * credentials. The remaining routes read and change a member's preferences, including options the
 * member adds to an unbounded preference. Removing one of the member's own options also drops it
 * from that member's selection.
 */
package stubs.server;

import stubs.server.LoyaltyServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The member's profile, social connections and preferences, and the states of the countries the
 * platform serves.
 */
final class ProfileEndpoints {

    private static final String US_STATES = "AL:Alabama,AK:Alaska,AZ:Arizona,AR:Arkansas,CA:California,CO:Colorado,"
            + "CT:Connecticut,DE:Delaware,DC:District of Columbia,FL:Florida,GA:Georgia,HI:Hawaii,ID:Idaho,IL:Illinois,"
            + "IN:Indiana,IA:Iowa,KS:Kansas,KY:Kentucky,LA:Louisiana,ME:Maine,MD:Maryland,MA:Massachusetts,MI:Michigan,"
            + "MN:Minnesota,MS:Mississippi,MO:Missouri,MT:Montana,NE:Nebraska,NV:Nevada,NH:New Hampshire,NJ:New Jersey,"
            + "NM:New Mexico,NY:New York,NC:North Carolina,ND:North Dakota,OH:Ohio,OK:Oklahoma,OR:Oregon,PA:Pennsylvania,"
            + "RI:Rhode Island,SC:South Carolina,SD:South Dakota,TN:Tennessee,TX:Texas,UT:Utah,VT:Vermont,VA:Virginia,"
            + "WA:Washington,WV:West Virginia,WI:Wisconsin,WY:Wyoming";
    private static final String CA_PROVINCES = "AB:Alberta,BC:British Columbia,MB:Manitoba,NB:New Brunswick,"
            + "NL:Newfoundland and Labrador,NT:Northwest Territories,NS:Nova Scotia,NU:Nunavut,ON:Ontario,"
            + "PE:Prince Edward Island,QC:Quebec,SK:Saskatchewan,YT:Yukon";

    static final String ALREADY_IN_LIST = "This option is already in the list.";

    private ProfileEndpoints() {
    }

    static void register(LoyaltyServer server) {
        server.route("GET", "api/profile", call -> CoreEndpoints.member(call, m -> Reply.data(null, profile(m))));
        server.route("POST", "api/profile/connections", call -> CoreEndpoints.member(call, m -> {
            String provider = call.form("provider");
            String token = call.form("token");
            boolean known = "facebook".equals(provider) || "instagram".equals(provider) || "twitter".equals(provider);
            if (known && token != null && !token.isEmpty()) {
                m.profile.put(provider + "_token", token);
            }
            return Reply.ok(Map.of("success", known && token != null && !token.isEmpty()));
        }));
        server.route("GET", "api/meta_references/states", call -> call.hasClientCredentials()
                ? Reply.data(null, Map.of("states", Map.of("US", country("United States", US_STATES),
                "CA", country("Canada", CA_PROVINCES)))) : Reply.invalidClient());
        server.route("GET", "api/preferences", call -> CoreEndpoints.member(call, m -> {
            List<Object> list = new ArrayList<>();
            for (Store.Preference preference : call.getStore().preferences) {
                list.add(preference.toJson(m));
            }
            return Reply.data(null, list);
        }));
        server.route("PUT", "api/preferences/([^/]+)", call -> CoreEndpoints.member(call, m -> {
            Store.Preference preference = call.getStore().preference(call.path(1));
            if (preference == null) {
                return Reply.error(404, 4042, "preference_not_found", "No such preference.");
            }
            List<String> values = call.formValues("domain[]");
            if (call.form("domain") != null) {
                values.add(call.form("domain"));
            }
            values.removeIf(String::isEmpty);
            String error = preference.select(m, values);
            return error == null ? Reply.success("Your preference was saved.")
                    : Reply.error(422, 4227, "invalid_selection", error);
        }));
        server.route("POST", "api/preferences/([^/]+)/domain", call -> CoreEndpoints.member(call, m -> {
            Store.Preference preference = call.getStore().preference(call.path(1));
            String value = call.form("domain") == null ? "" : call.form("domain").trim();
            if (preference == null || !preference.unbounded || value.isEmpty()) {
                return Reply.error(422, 4228, "invalid_option", "This preference takes no options of your own.");
            }
            if (preference.options(m).contains(value)) {
                return Reply.error(422, 4229, "already_in_list", ALREADY_IN_LIST);
            }
            preference.own(m).add(value);
            return Reply.success("The option was added.");
        }));
        server.route("DELETE", "api/preferences/([^/]+)/domain", call -> CoreEndpoints.member(call, m -> {
            Store.Preference preference = call.getStore().preference(call.path(1));
            String value = call.form("domain");
            if (preference == null || !preference.own(m).remove(value)) {
                return Reply.error(404, 4043, "option_not_found", "You have no such option.");
            }
            preference.selected(m).remove(value);
            return Reply.success("The option was removed.");
        }));
    }

    static Map<String, Object> profile(Store.Member member) {
        Map<String, Object> profile = new LinkedHashMap<>(member.profile);
        profile.put("member_id", String.valueOf(100000 + member.id));
        profile.put("email", member.email);
        profile.put("member_since", member.memberSince.toString());
        profile.put("current_tier", member.tier);
        profile.put("subscriptions", member.subscriptions);
        profile.put("bios", new ArrayList<>());
        return profile;
    }

    private static Map<String, Object> country(String name, String states) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String state : states.split(",")) {
            String[] codeAndLabel = state.split(":");
            list.add(Map.of("code", codeAndLabel[0], "label", codeAndLabel[1]));
        }
        return Map.of("country_name", name, "states", list);
    }
}
