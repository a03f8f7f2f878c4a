// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

import com.bratalin.buildtable.FastBuildTableConfig;
import com.bratalin.buildtable.FastBuildTableWeb;
import com.bratalin.buildtable.enums.FastBuildTableType;
import com.bratalin.database.FastDatabases;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.extjs.interfaces.IFastExtEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The start. Sets the engine up from system properties (localhost
 * defaults), starts the plug-in with FastBuildTableWeb and serves its routes on localhost.
 */
public class FastWebStart {

    public static void main(String[] args) throws Exception {
        String database = System.getProperty("bratalin.database", "bratalin");
        BrataLin.databases = new FastDatabases(System.getProperty("bratalin.url", "jdbc:mariadb://localhost:3306/") + database,
                System.getProperty("bratalin.user", "bratalin"), System.getProperty("bratalin.password", "bratalin"));
        BrataLin.path = new FastPath(new File(System.getProperty("bratalin.webRoot", "webroot")).getAbsolutePath());
        BrataLin.modules = new FastModules();
        BrataLin.getConfig(FastBuildTableConfig.class)
                .setBuildTableType(FastBuildTableType.valueOf(System.getProperty("bratalin.buildType", "JAR")));

        FastEngine engine = new FastEngine();
        FastBuildTableWeb web = new FastBuildTableWeb();
        web.onInit(engine);
        File root = new File(FastBuildTableWeb.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        BrataLin.modules.load(root, FastBuildTableWeb.class.getClassLoader());
        web.onRun(engine);

        int port = Integer.getInteger("bratalin.port", 8080);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", FastWebStart::handle);
        server.start();
        System.out.println("BrataLin serving on http://localhost:" + port);
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        FastAction action = new FastAction() {
            @Override
            protected String getRoute() {
                return "";
            }
        };
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            action.params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String answer;
        try {
            BrataLin.THREAD_ACTION.set(action);
            answer = route(exchange.getRequestURI().getPath(), action);
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            answer = FastAction.toJson(-1, String.valueOf(cause), null);
        } finally {
            BrataLin.THREAD_ACTION.remove();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String route(String path, FastAction request) throws Exception {
        if (path.equals("/enum")) {
            String enumName = request.getParam("enumName");
            for (Class<?> overrideClass : BrataLin.getOverrides().classes) {
                if (IFastExtEnum.class.isAssignableFrom(overrideClass)
                        && (boolean) overrideClass.getMethod("isOverride", String.class).invoke(null, enumName)) {
                    IFastExtEnum provider = (IFastExtEnum) BrataLin.getOverrides().singleInstance(overrideClass);
                    return FastAction.toJson(0, null, provider.getEnums());
                }
            }
            return FastAction.toJson(-1, "枚举【" + enumName + "】不存在！", null);
        }
        if (path.equals("/entity/list") || path.equals("/entity/save")) {
            Class<?> entityClass = BrataLin.modules.entities.get(request.params.remove("entityCode"));
            if (entityClass == null) {
                return FastAction.toJson(-1, "实体类不存在！", null);
            }
            FastExtEntity<?> entity = (FastExtEntity<?>) BrataLin.getOverrides().newInstance(entityClass);
            int page = Integer.parseInt(request.params.getOrDefault("page", "1"));
            int pageSize = Integer.parseInt(request.params.getOrDefault("pageSize", "50"));
            request.params.remove("page");
            request.params.remove("pageSize");
            entity.putAll(request.params);
            if (path.equals("/entity/list")) {
                return FastAction.toJson(0, null, entity.showList(page, pageSize));
            }
            if (entity.save()) {
                return FastAction.toJson(0, "保存成功！", entity);
            }
            return FastAction.toJson(-1, "保存失败！" + entity.getError(), null);
        }
        int split = path.lastIndexOf('/');
        Class<?> actionClass = BrataLin.modules.actions.get(path.substring(0, Math.max(split, 0)));
        if (actionClass == null) {
            return FastAction.toJson(-1, "路由【" + path + "】不存在！", null);
        }
        FastAction action = (FastAction) BrataLin.getOverrides().newInstance(actionClass);
        action.params.putAll(request.params);
        BrataLin.THREAD_ACTION.set(action);
        try {
            actionClass.getMethod(path.substring(split + 1)).invoke(action);
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof FastAction.ActionEnd)) {
                throw e;
            }
        }
        return action.response == null ? FastAction.toJson(0, null, null) : action.response;
    }
}
