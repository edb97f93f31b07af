package cyx.acgnstar.com;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric creates CyxApplication from the manifest and launches io.dcloud.PandoraEntry,
 * then this does the uni-app runtime's part for one JS call: -Dmodule names the module class,
 * -Dmethod its @UniJSMethod method and -Dargs the JS arguments as a JSON array. Not part of the
 * default test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class JsCall {

    @Test
    public void call() throws Exception {
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        // The module class needs an accessible no-argument constructor, and -Dmodule must be
        // given.
        UniModule module = (UniModule) Class.forName(System.getProperty("module")).getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = new UniSDKInstance(page);
        // Without -Dargs the method gets no JS arguments.
        JSONArray args = JSON.parseArray(System.getProperty("args", "[]"));

        Method method = find(module.getClass(), System.getProperty("method"));
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        // JSCallback parameters get a printing callback and use up no JSON argument, so next
        // advances only for the others; surplus arguments are ignored.
        for (int index = 0, next = 0; index < types.length; index++) {
            values[index] = types[index] == JSCallback.class ? new PrintingCallback() : args.getObject(next++, types[index]);
        }
        // The return value is printed as JSON, so a void method prints null.
        System.out.println(JSON.toJSONString(method.invoke(module, values)));
    }

    private static Method find(Class<?> moduleClass, String name) {
        for (Method method : moduleClass.getMethods()) {
            // The first public annotated method with the name wins; overloads are not told apart.
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name + " in " + moduleClass.getName());
    }

    private static final class PrintingCallback implements JSCallback {
        @Override
        public void invoke(Object data) {
            System.out.println(JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Both kinds print alike, so the output does not show which one the module used.
            invoke(data);
        }
    }
}
