package com.dalrador.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoint table. Paths are templates such as "groups/{group}/members/", relative to the
 * /v3.1.0/ API unless they start with "/"; each {name} matches one path segment. The first route
 * registered that matches wins, so a literal path goes before a template that would also match it.
 */
public class Router {

    public static final String API = "/v3.1.0/";

    /** Answers a call with a JSON element, or a Call.Part for raw bytes. */
    public interface Handler {
        Object handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            String path = template.startsWith("/") ? template : API + template;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> mRoutes = new ArrayList<>();

    public void get(String path, Handler handler) {
        mRoutes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        mRoutes.add(new Route("POST", path, handler));
    }

    /** Finds the route, fills the call's path values and runs it; 404 or 405 when none fits. */
    Object dispatch(String path, Call call) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(call.method)) {
                Map<String, String> values = new LinkedHashMap<>();
                for (int i = 0; i < route.names.size(); i++) {
                    values.put(route.names.get(i), m.group(i + 1));
                }
                call.setPathValues(values);
                return route.handler.handle(call);
            }
        }
        if (pathKnown) {
            throw ApiError.of(405, "Method \"" + call.method + "\" not allowed.");
        }
        throw ApiError.of(404, "No endpoint " + call.method + " " + path);
    }
}
