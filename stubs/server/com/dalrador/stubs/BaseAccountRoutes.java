package com.dalrador.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Endpoints of base's account and settings screens: account information, e-mail, password and
 * terms, the avatar and the member's country, notification settings (member and anonymous device),
 * blocked members, walkthroughs with interests and invites.
 */
public class BaseAccountRoutes implements Routes {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern URL = Pattern.compile("^https?://[^\\s/.]+\\.[^\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^[+0-9 ()\\-]{5,20}$");
    private static final Pattern SYMBOL = Pattern.compile("[`~!@#$%^&*()\\-_=+<>,.?;:/\\[\\]{|}]");

    /** Account information fields a member may change, as the form sends them. */
    private static final String[] INFORMATION_FIELDS = {
            "organization_name", "display_username", "first_name", "middle_name", "last_name",
            "salutation", "display_formal_name", "title", "birthday", "address", "city", "state",
            "country", "zip", "url", "gender", "displayed_email_address", "phone_number",
            "phone_number_ext", "info", "tags", "custom_lfc_started_supporting",
            "custom_lfc_favorite_player", "custom_lfc_why_support"};

    @Override
    public void register(Router r) {
        r.get("settings/membership/information/update/", this::accountInformation);
        r.post("settings/membership/information/update/", this::updateAccountInformation);
        r.post("settings/account/email/update/", this::changeEmail);
        r.post("password/update/", this::setPassword);
        r.post("terms/accept/", this::acceptTerms);
        r.post("settings/membership/avatar/update/", this::updateAvatar);
        r.post("settings/membership/locale/update/", this::updateLocale);

        r.get("settings/membership/notifications/update/", this::notificationSettings);
        r.post("settings/membership/notifications/update/", this::updateNotificationSettings);
        r.get("settings/device/notifications/update/", this::deviceNotificationSettings);
        r.post("settings/device/notifications/update/", this::updateDeviceNotificationSettings);

        r.get("settings/memberships/blocked/", this::blockedMembers);
        r.post("account/memberships/{member}/blocked/create/", c -> block(c, true));
        r.post("account/memberships/{member}/blocked/delete/", c -> block(c, false));

        r.get("walkthroughs/{walkthrough}/", c -> walkthrough(c, progress(c)));
        r.post("walkthroughs/{walkthrough}/modules/{module}/next/", this::nextWalkthroughModule);
        r.post("walkthroughs/{walkthrough}/skip/", this::skipWalkthrough);
        r.post("account/memberships/interests/add/", this::addInterests);
        r.post("community/directory/members/invites/create/", this::invite);
    }

    // region account

    private Object accountInformation(Call c) {
        JsonObject me = c.member();
        JsonObject data = new JsonObject();
        for (String field : INFORMATION_FIELDS) {
            if (me.has(field)) {
                data.add(field, me.get(field));
            }
        }
        data.add("tags", me.has("tags") ? me.get("tags") : new JsonArray());
        data.add("interests", me.has("interests") ? me.get("interests") : new JsonArray());
        return Json.obj("data", data);
    }

    /**
     * Checks the fields the way the web form does (first and last name may not be blank), answers
     * every failing field at once in {"errors": {"field": ["message"]}}, and otherwise stores the
     * fields that were sent.
     */
    private Object updateAccountInformation(Call c) {
        JsonObject me = c.member();
        JsonObject errors = new JsonObject();
        JsonObject changes = new JsonObject();
        for (String field : INFORMATION_FIELDS) {
            if (c.str(field) != null) {
                changes.addProperty(field, c.str(field));
            }
        }
        if (!c.list("tags").isEmpty() || c.str("tags") != null) {
            changes.add("tags", Json.array(strings(c.list("tags"))));
        }
        if (c.str("display_formal_name") != null) {
            changes.addProperty("display_formal_name", c.bool("display_formal_name"));
        }
        if (c.str("gender") != null) {
            changes.addProperty("gender", code(c.str("gender"), Map.of("UNDISCLOSED", "", "MALE", "M", "FEMALE", "F")));
        }
        if (c.str("salutation") != null) {
            changes.addProperty("salutation", code(c.str("salutation"), Map.of("NONE", "", "MISS", "MSS",
                    "ATTY", "ATT", "COACH", "COA", "SISTER", "SR", "BROTHER", "BR")));
        }

        for (String name : new String[]{"first_name", "last_name"}) {
            if (c.str(name) != null && c.str(name).trim().isEmpty()) {
                error(errors, name, "This field is required.");
            }
        }
        String url = c.str("url");
        if (url != null && !url.isEmpty() && !URL.matcher(url).matches()) {
            error(errors, "url", "Enter a valid URL.");
        }
        String phone = c.str("phone_number");
        if (phone != null && !phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            error(errors, "phone_number", "Enter a valid phone number.");
        }
        String email = c.str("displayed_email_address");
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) {
            error(errors, "displayed_email_address", "Enter a valid email address.");
        }
        String country = c.str("country");
        if (country != null && !country.isEmpty() && c.store.count("countries", k -> Json.is(k, "code", country)) == 0) {
            error(errors, "country", "Select a valid choice. " + country + " is not one of the available choices.");
        }
        String birthday = c.str("birthday");
        if (birthday != null && !birthday.isEmpty()) {
            LocalDate date = parseDate(birthday);
            if (date == null) {
                error(errors, "birthday", "Enter a valid date.");
            } else if (date.isAfter(LocalDate.now())) {
                error(errors, "birthday", "Your birthday cannot be in the future.");
            } else {
                changes.addProperty("birthday", date.toString());
            }
        }
        if (errors.size() > 0) {
            throw new ApiError(400, Json.obj("errors", errors));
        }
        JsonObject updated = c.store.update("memberships", Json.integer(me, "id"), changes);
        // display_name follows the names, as registration builds it.
        updated = c.store.update("memberships", Json.integer(me, "id"),
                Json.obj("display_name", Json.str(updated, "first_name") + " " + Json.str(updated, "last_name")));
        return Json.obj("data", CoreRoutes.member(c.store, updated, Json.integer(me, "id")));
    }

    /** The form sends M-d-yyyy; the stored form is yyyy-MM-dd. */
    private static LocalDate parseDate(String value) {
        for (String pattern : new String[]{"yyyy-MM-dd", "M-d-yyyy"}) {
            try {
                return LocalDate.parse(value, DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** The app sends enum names (FEMALE); the stored value is the code (F). */
    private static String code(String value, Map<String, String> names) {
        return names.getOrDefault(value, value);
    }

    private Object changeEmail(Call c) {
        JsonObject me = c.member();
        String email = c.str("email") == null ? "" : c.str("email").trim();
        String confirm = c.str("confirm_email") == null ? "" : c.str("confirm_email").trim();
        int accountId = Json.integer(c.token(), "account_id");
        JsonObject errors = new JsonObject();
        if (email.isEmpty()) {
            error(errors, "email", "This field is required.");
        } else if (!EMAIL.matcher(email).matches()) {
            error(errors, "email", "Enter a valid email address.");
        } else if (c.store.count("accounts", a -> email.equalsIgnoreCase(Json.str(a, "email")) && Json.integer(a, "id") != accountId) > 0) {
            error(errors, "email", "A user with that email address already exists.");
        }
        if (!email.equals(confirm)) {
            error(errors, "confirm_email", "The two email fields didn't match.");
        }
        if (errors.size() > 0) {
            throw new ApiError(400, Json.obj("errors", errors));
        }
        c.store.update("accounts", accountId, Json.obj("email", email));
        for (JsonObject m : c.store.where("memberships", m -> Json.is(m, "account_id", accountId))) {
            c.store.update("memberships", Json.integer(m, "id"), Json.obj("email_address", email));
        }
        return Json.obj("email", email, "membership_id", me.get("id"));
    }

    /**
     * Sets a new password under the platform's rules (the app's default PasswordRequirements: at
     * least 10 characters with an uppercase letter, a digit and a symbol). Errors come back under
     * password1 and password2.
     */
    private Object setPassword(Call c) {
        c.member();
        String password = c.str("new_password1") == null ? "" : c.str("new_password1");
        String confirm = c.str("new_password2") == null ? "" : c.str("new_password2");
        JsonObject errors = new JsonObject();
        if (password.length() < 10) {
            error(errors, "password1", "This password is too short. It must contain at least 10 characters.");
        }
        if (!password.matches(".*[A-Z].*")) {
            error(errors, "password1", "This password must contain at least one uppercase letter.");
        }
        if (!password.matches(".*[0-9].*")) {
            error(errors, "password1", "This password must contain at least one number.");
        }
        if (!SYMBOL.matcher(password).find()) {
            error(errors, "password1", "This password must contain at least one symbol.");
        }
        if (!password.equals(confirm)) {
            error(errors, "password2", "The two password fields didn't match.");
        }
        if (errors.size() > 0) {
            throw new ApiError(400, Json.obj("errors", errors));
        }
        c.store.update("accounts", Json.integer(c.token(), "account_id"), Json.obj("password", password));
        return Json.obj("detail", "Password has been saved.");
    }

    private Object acceptTerms(Call c) {
        JsonObject me = c.member();
        if (!c.bool("accept")) {
            throw ApiError.field("accept", "You must accept the terms of service.");
        }
        JsonObject community = c.store.get("communities", Json.integer(me, "community_id"));
        String version = c.str("terms_version") != null ? c.str("terms_version") : Json.str(Json.child(community, "terms"), "version");
        return c.store.create("terms_acceptances", Json.obj("membership_id", me.get("id"), "terms_version", version,
                "extra", c.str("extra"), "timestamp", CoreRoutes.now()));
    }

    /** Keeps the uploaded image in "blobs" (served from /media/{key}) and sets it as the avatar. */
    private Object updateAvatar(Call c) {
        JsonObject me = c.member();
        Call.Part file = c.file();
        if (file == null) {
            throw ApiError.field("avatar", "No file was submitted.");
        }
        String key = UUID.randomUUID().toString();
        c.store.create("blobs", Json.obj("key", key, "content_type", file.contentType != null ? file.contentType : "image/jpeg",
                "data", Base64.getEncoder().encodeToString(file.data)));
        String url = c.baseUrl() + "/media/" + key;
        JsonObject avatar = Json.obj("original", url, "large", url, "small", url);
        c.store.update("memberships", Json.integer(me, "id"), Json.obj("avatar", avatar));
        return Json.obj("avatar", avatar);
    }

    /** Sets the member's country, which decides what the store offers them. */
    private Object updateLocale(Call c) {
        JsonObject me = c.member();
        String country = c.required("country");
        if (c.store.count("countries", k -> Json.is(k, "code", country)) == 0) {
            throw ApiError.field("country", "Select a valid choice. " + country + " is not one of the available choices.");
        }
        int id = Json.integer(me, "id");
        return CoreRoutes.member(c.store, c.store.update("memberships", id, Json.obj("country", country)), id);
    }

    // endregion

    // region notification settings

    /** The member's value for one setting: their saved choice, else the section's default. */
    private static Boolean channel(JsonObject saved, JsonObject setting, String channel) {
        JsonElement fallback = setting.get(channel);
        if (fallback == null || fallback.isJsonNull()) {
            return null;
        }
        JsonElement value = saved != null ? saved.get(channel) : null;
        return value != null && !value.isJsonNull() ? value.getAsBoolean() : fallback.getAsBoolean();
    }

    /** A JSON array of sections: {"title": ..., "<key>": {"push", "email", "label"}, ...}. */
    private Object notificationSettings(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> sections = c.store.all("notification_setting_sections");
        sections.sort(Comparator.comparing(s -> Json.integer(s, "order")));
        JsonArray answer = new JsonArray();
        for (JsonObject section : sections) {
            JsonObject out = Json.obj("title", section.get("title"));
            for (JsonElement item : section.getAsJsonArray("settings")) {
                JsonObject setting = item.getAsJsonObject();
                String key = Json.str(setting, "key");
                JsonObject saved = c.store.first("notification_preferences", p -> Json.is(p, "membership_id", me) && Json.is(p, "key", key));
                out.add(key, Json.obj("push", channel(saved, setting, "push"), "email", channel(saved, setting, "email"),
                        "label", setting.get("label")));
            }
            answer.add(out);
        }
        return answer;
    }

    /**
     * The form lists what is on: push_on_<key> and email_on_<key> set to "on"; a channel of a
     * known setting that is missing is off.
     */
    private Object updateNotificationSettings(Call c) {
        int me = Json.integer(c.member(), "id");
        for (JsonObject section : c.store.all("notification_setting_sections")) {
            for (JsonElement item : section.getAsJsonArray("settings")) {
                JsonObject setting = item.getAsJsonObject();
                String key = Json.str(setting, "key");
                JsonObject values = Json.obj("membership_id", me, "key", key);
                for (String channel : new String[]{"push", "email"}) {
                    if (setting.get(channel) != null && !setting.get(channel).isJsonNull()) {
                        values.addProperty(channel, "on".equals(c.str(channel + "_on_" + key)));
                    }
                }
                JsonObject saved = c.store.first("notification_preferences", p -> Json.is(p, "membership_id", me) && Json.is(p, "key", key));
                if (saved == null) {
                    c.store.create("notification_preferences", values);
                } else {
                    c.store.update("notification_preferences", Json.integer(saved, "id"), values);
                }
            }
        }
        return notificationSettings(c);
    }

    /** Push on or off for a device used without signing in, keyed by its uuid; on by default. */
    private Object deviceNotificationSettings(Call c) {
        String uuid = c.required("uuid");
        JsonObject saved = c.store.first("device_notification_settings", d -> Json.is(d, "uuid", uuid));
        return Json.obj("anonymous_notification_settings", saved == null || Json.bool(saved, "enabled"));
    }

    private Object updateDeviceNotificationSettings(Call c) {
        String uuid = c.required("uuid");
        boolean enabled = "on".equals(c.str("anonymous_notification_setting"));
        JsonObject saved = c.store.first("device_notification_settings", d -> Json.is(d, "uuid", uuid));
        if (saved == null) {
            c.store.create("device_notification_settings", Json.obj("uuid", uuid, "enabled", enabled));
        } else {
            c.store.update("device_notification_settings", Json.integer(saved, "id"), Json.obj("enabled", enabled));
        }
        return Json.obj("anonymous_notification_settings", enabled);
    }

    // endregion

    // region blocked members

    private Object blockedMembers(Call c) {
        int me = Json.integer(c.member(), "id");
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject b : c.store.where("blocks", b -> Json.is(b, "membership_id", me))) {
            JsonObject blocked = c.store.get("memberships", Json.integer(b, "blocked_id"));
            if (blocked != null) {
                members.add(CoreRoutes.member(c.store, blocked, me));
            }
        }
        members.sort(Comparator.comparing(m -> Json.str(m, "display_name")));
        return c.page(members);
    }

    private Object block(Call c, boolean block) {
        JsonObject me = c.member();
        int meId = Json.integer(me, "id");
        JsonObject target = c.store.require("memberships", c.id("member"));
        int targetId = Json.integer(target, "id");
        if (targetId == meId) {
            throw ApiError.of(400, "You cannot block yourself.");
        }
        int existing = c.store.count("blocks", b -> Json.is(b, "membership_id", meId) && Json.is(b, "blocked_id", targetId));
        if (block && existing == 0) {
            c.store.create("blocks", Json.obj("membership_id", meId, "blocked_id", targetId));
            c.store.delete("followers", f -> Json.is(f, "membership_id", meId) && Json.is(f, "follower_id", targetId)
                    || Json.is(f, "membership_id", targetId) && Json.is(f, "follower_id", meId));
        } else if (!block && c.store.delete("blocks", b -> Json.is(b, "membership_id", meId) && Json.is(b, "blocked_id", targetId)) == 0) {
            throw ApiError.notFound();
        }
        return CoreRoutes.member(c.store, target, meId);
    }

    // endregion

    // region walkthroughs

    /** The member's place in the walkthrough, created at its first module. */
    private static JsonObject progress(Call c) {
        int me = Json.integer(c.member(), "id");
        int id = Json.integer(c.store.require("walkthroughs", c.id("walkthrough")), "id");
        JsonObject progress = c.store.first("walkthrough_progress", p -> Json.is(p, "membership_id", me) && Json.is(p, "walkthrough_id", id));
        return progress != null ? progress
                : c.store.create("walkthrough_progress", Json.obj("membership_id", me, "walkthrough_id", id, "module_index", 0, "is_completed", false));
    }

    /** The walkthrough with the member's current module and its featured entries. */
    private Object walkthrough(Call c, JsonObject progress) {
        JsonObject walkthrough = c.store.require("walkthroughs", Json.integer(progress, "walkthrough_id"));
        JsonArray modules = walkthrough.getAsJsonArray("modules");
        walkthrough.remove("modules");
        int index = Json.integer(progress, "module_index");
        boolean completed = Json.bool(progress, "is_completed") || index >= modules.size();
        walkthrough.addProperty("is_completed", completed);
        walkthrough.addProperty("total", modules.size());
        walkthrough.add("current_module", completed ? null : featured(c, modules.get(index).getAsJsonObject()));
        return walkthrough;
    }

    /** Fills featured_entries for the module's type from the caller's community. */
    private static JsonObject featured(Call c, JsonObject module) {
        int me = c.viewerId();
        int community = c.communityId();
        List<JsonObject> entries = new ArrayList<>();
        switch (String.valueOf(Json.str(module, "module_type"))) {
            case "N":
                JsonElement chosen = c.store.get("memberships", me).get("interests");
                for (JsonObject interest : c.store.where("interests", i -> Json.is(i, "community_id", community))) {
                    boolean selected = chosen != null && chosen.isJsonArray() && chosen.getAsJsonArray().contains(interest.get("name"));
                    entries.add(Json.obj("name", interest.get("name"), "is_selected", selected));
                }
                break;
            case "M":
            case "P":
                String type = Json.is(module, "module_type", "M") ? "M" : "P";
                for (JsonObject m : c.store.where("memberships", m -> Json.is(m, "community_id", community)
                        && Json.is(m, "type", type) && Json.integer(m, "id") != me)) {
                    entries.add(CoreRoutes.member(c.store, m, me));
                }
                break;
            case "G":
                for (JsonObject g : c.store.where("groups", g -> Json.is(g, "community_id", community))) {
                    entries.add(CoreRoutes.group(c.store, g, me));
                }
                break;
            default:
                return module;
        }
        module.add("featured_entries", Json.obj("data", Json.array(entries)));
        return module;
    }

    /** Moves past the given module when it is the current one; the last one completes the walkthrough. */
    private Object nextWalkthroughModule(Call c) {
        JsonObject progress = progress(c);
        JsonArray modules = c.store.require("walkthroughs", Json.integer(progress, "walkthrough_id")).getAsJsonArray("modules");
        int index = Json.integer(progress, "module_index");
        int moduleId = c.id("module");
        if (index < modules.size() && Json.integer(modules.get(index).getAsJsonObject(), "id") == moduleId) {
            progress = c.store.update("walkthrough_progress", Json.integer(progress, "id"),
                    Json.obj("module_index", index + 1, "is_completed", index + 1 >= modules.size()));
        } else if (!Json.bool(progress, "is_completed")) {
            throw ApiError.of(400, "This is not the current module of the walkthrough.");
        }
        return walkthrough(c, progress);
    }

    private Object skipWalkthrough(Call c) {
        JsonObject progress = progress(c);
        return walkthrough(c, c.store.update("walkthrough_progress", Json.integer(progress, "id"), Json.obj("is_completed", true)));
    }

    /** Replaces the member's interests with the words sent. */
    private Object addInterests(Call c) {
        JsonObject me = c.member();
        JsonArray words = Json.array(strings(c.list("words")));
        c.store.update("memberships", Json.integer(me, "id"), Json.obj("interests", words));
        return Json.obj("interests", words);
    }

    /** Invites by e-mail as a numbered form set: form-N-email and form-N-permission_role. */
    private Object invite(Call c) {
        JsonObject me = c.member();
        int total = c.integer("form-TOTAL_FORMS", 0);
        if (total == 0) {
            throw ApiError.field("form-TOTAL_FORMS", "Please submit at least 1 form.");
        }
        List<JsonObject> invites = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            String email = c.str("form-" + i + "-email");
            if (email == null || !EMAIL.matcher(email).matches()) {
                throw ApiError.field("form-" + i + "-email", "Enter a valid email address.");
            }
            c.required("form-" + i + "-permission_role");
            invites.add(Json.obj("email", email, "permission_role", c.integer("form-" + i + "-permission_role", 0),
                    "community_id", me.get("community_id"), "invited_by", me.get("id"), "timestamp", CoreRoutes.now()));
        }
        List<JsonObject> created = new ArrayList<>();
        for (JsonObject invite : invites) {
            created.add(c.store.create("community_invites", invite));
        }
        return Json.obj("data", Json.array(created));
    }

    // endregion

    private static void error(JsonObject errors, String field, String message) {
        if (!errors.has(field)) {
            errors.add(field, new JsonArray());
        }
        errors.getAsJsonArray(field).add(message);
    }

    private static List<JsonElement> strings(List<String> values) {
        List<JsonElement> elements = new ArrayList<>();
        for (String value : values) {
            elements.add(Json.value(value));
        }
        return elements;
    }
}
