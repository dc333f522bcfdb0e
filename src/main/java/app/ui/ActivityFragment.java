/*
 * Keeps a typed reference to the host activity. On attach, the host is stored only if it is an
 * instance of the class given as the fragment's generic argument, which is found by reflection and
 * cached. withActivity runs an action against that host and does nothing while none is stored.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.ParameterizedType;

import rx.functions.Action1;

public class ActivityFragment<C> extends DictionaryFragment {
    public C activity;
    public Class<C> activityClass;


    public void withActivity(Action1<C> cAction1){
        if (activity != null && cAction1!= null ){
            cAction1.call(activity);
        }
    }

    /**
     * Hosts of other types are ignored, which leaves any host stored earlier in place.
     */
    public void setActivity(Activity activity) {
        if (activity != null && (getActivityClass().isAssignableFrom(activity.getClass()))) {
            this.activity = (C) activity;
        }
    }

    /**
     * For Foo extends ActivityFragment<MainActivity>, the loop stops at Foo and the result is
     * MainActivity.class, kept in activityClass so the reflection runs only once.
     */
    @SuppressWarnings("unchecked")
    public final Class<C> getActivityClass() {
        if (activityClass == null) {
            Class<?> clazz = this.getClass();

            // Ищем нужный класс в иерархии наследовании
            while (clazz.getSuperclass() != ActivityFragment.class || clazz == Object.class) {
                clazz = clazz.getSuperclass();
            }

            if (clazz.getSuperclass() == ActivityFragment.class) {
                // Определяем класс целевой Activity
                ParameterizedType parameterizedType = (ParameterizedType) clazz.getGenericSuperclass();
                activityClass = (Class<C>) parameterizedType.getActualTypeArguments()[0];
            }
        }

        return activityClass;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if(activity instanceof Activity) {
            setActivity((Activity)activity);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setActivity(activity);
    }

}
