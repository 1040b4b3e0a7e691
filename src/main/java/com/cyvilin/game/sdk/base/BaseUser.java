/*
 * Adapts the user-account plugin interface onto the ISDK returned by getSDK(). Login, logout,
 * account switching, role data, exit and reset are passed straight through. The activity listener,
 * the UI and the post-login hook are reached only when that SDK is a BaseSDK. call() invokes an
 * SDK method by name at run time: it checks the name against the subclass's getSupportMethods()
 * list, picks parameter types by name and argument count, converts the arguments in place with
 * typeCast, and then invokes the method reflectively. Gift codes, the account center, real-name
 * registration, anti-addiction and custom login are no-ops or negative defaults here.
 */
package com.cyvilin.game.sdk.base;

import android.app.Activity;

import com.cyvilin.common.Log;
import com.cyvilin.common.StringUtils;
import com.cyvilin.game.sdk.FSGamePlayerInfo;
import com.cyvilin.game.sdk.plugin.IPluginEvent;
import com.cyvilin.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseUser extends BasePlugin implements IUser {

    @Override
    public void onFirstInit(Activity activity, IPresenter presenter, IPluginEvent.OnFirstInitListener listener){
        // The presenter and listener are handed on unchanged, so any first-init completion is
        // reported by the SDK, not here.
        getSDK().onFirstInit(activity, presenter, listener);
    }

    @Override
    public IActivityListener getActivityListener() {
        // The BaseSDK itself serves as the activity listener; any other ISDK gives null, and
        // callers must handle that.
        if(getSDK() instanceof BaseSDK){
            return (BaseSDK) getSDK();
        }
        return null;
    }

    @Override
    public void reset() {
        getSDK().reset();
    }

    @Override
    public void login(Activity activity) {
        getSDK().login(activity);
    }

    @Override
    public void switchLogin(Activity activity) {
        // switchLogin maps onto ISDK.switchAccount.
        getSDK().switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        getSDK().logout(activity);
    }

    @Override
    public void submitRoleData(Activity activity, FSGamePlayerInfo playerInfo) {
        getSDK().submitRoleData(activity, playerInfo);
    }

    @Override
    public void exit(Activity activity) {
        getSDK().exit(activity);
    }

    @Override
    public void loginCustom(String customParam) {
    }

    @Override
    public IUI getOwnerUI() {
        if(getSDK() instanceof BaseSDK){
            return ((BaseSDK) getSDK()).getUI();
        }
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Checks the same list that call() checks, so a false here means call() will log an error
        // and return null for that name.
        return Utils.contain(getSupportMethods(), methodName);
    }

    /**
     * Only the names listed here are dispatched by call(); each must match a public method name on
     * the SDK's runtime class.
     */
    protected abstract String[] getSupportMethods();

    /**
     * The login outcome reaches BaseSDK.onLogged; with any other ISDK it is dropped.
     */
    public void onPostLogin(boolean success){
        if(getSDK() instanceof BaseSDK){
            ((BaseSDK) getSDK()).onLogged(success);
        }
    }

    @Override
    public String getCustomVersion() {
        return null;
    }

    @Override
    public void postGiftCode(String giftCode) {
        // ignore
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void realNameRegister() {
        // ignore
    }

    @Override
    public void queryAntiAddiction() {
        // ignore
    }

    @Override
    public String getPluginName() {
        // A fixed plugin name; subclasses can override it to report their own.
        return "O2";
    }

    /**
     * Returns the invoked method's result, with primitives boxed. It returns null for void methods
     * and for every failure, so a null result does not by itself mean an error.
     */
    public Object call(String methodName, Object... args) {
        if (!Utils.contain(getSupportMethods(), methodName)) {
            Log.e("The " + methodName + " method is not supported!");
            return null;
        }
        ISDK sdk = getSDK();
        Class<?> clazz = sdk.getClass();
        try {
            // A null or empty args array selects the public no-argument overload.
            if (args == null || args.length == 0) {
                Method method = clazz.getMethod(methodName);
                return method.invoke(sdk);
            }
            // Parameter types come from the first public method with that name and as many
            // parameters as there are arguments, not from the argument types.
            Class[] paramsCls = getMethodParameterTypes(clazz, methodName, args.length);
            // Must run before invoke, because Method.invoke only unboxes and widens. Example: args
            // {5L} for a method(int) gives paramsCls {int}; typeCast builds "intValue", calls
            // Long.intValue() and stores Integer 5 in args[0].
            typeCast(args, paramsCls);
            Method method = clazz.getMethod(methodName, paramsCls);
            return method.invoke(sdk, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches by name and parameter count. Returns null when no public method matches, and
     * getMethod then looks up the zero-parameter form.
     */
    private Class[] getMethodParameterTypes(Class clazz, String methodName, int count){
        // getMethods returns public methods, inherited ones included, in no fixed order, so which
        // of two same-arity overloads is picked is not fixed.
        Method[] methods = clazz.getMethods();
        if(methods != null && methods.length > 0) {
            for (Method method : methods) {
                if(method.getName().equals(methodName) && method.getParameterTypes().length == count){
                    return method.getParameterTypes();
                }
            }
        }
        return null;
    }

    /**
     * Converts each argument in place to its declared parameter type; a null is passed as it is.
     * Failures escape as exceptions, and call() catches them.
     */
    private void typeCast(Object[] args, Class[] paramsCls) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if(args != null && paramsCls != null) {
            // Bounded by paramsCls.length, which equals args.length when the types come from
            // getMethodParameterTypes.
            for (int i = 0; i < paramsCls.length; i++) {
                Object object = args[i];
                // A boxed argument's class is a wrapper, never a primitive class, so every
                // argument for a primitive parameter goes through conversion.
                if(object == null || object.getClass() == paramsCls[i]){
                    continue;
                }
                Class cls = paramsCls[i];
                if(cls.isPrimitive()){
                    // Builds the unboxing method name from the primitive's name, e.g. "int" gives
                    // "intValue" and "boolean" gives "booleanValue".
                    String methodName = cls.getName() + "Value";
                    // A Boolean has only booleanValue, so a Boolean passed for an int parameter
                    // throws NoSuchMethodException, which call() catches.
                    if((object instanceof Number) || (object instanceof Boolean)){
                        Method method = object.getClass().getMethod(methodName);
                        args[i] = method.invoke(object);
                    }else {
                        // Any other object, e.g. a String, is turned to text and given to
                        // StringUtils.string2Type with the primitive's name. The object it returns
                        // must have the matching xxxValue method.
                        object = StringUtils.string2Type(String.valueOf(object), cls.getName());
                        Method method = object.getClass().getMethod(methodName);
                        args[i] = method.invoke(object);
                    }
                }else {
                    // Reference types are only checked, not converted; a mismatch throws
                    // ClassCastException.
                    args[i] = cls.cast(object);
                }
            }
        }
    }
}
