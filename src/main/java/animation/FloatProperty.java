package animation;

/**
 * 主要用作提供{@link #setValue(Object, float)}以及{@link #getValue(Object)}方法设置对应属性的值
 * 对应的属性可以在构造方法中指定
 *
 * @param <T> the object value which will use this property
 */
public abstract class FloatProperty<T> {
    /**
     * Only stored here; reading and writing the value is left entirely to subclasses.
     */
    public final String propertyName;
    public FloatProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * @param object property的目标对象
     * @param value  属性值
     */
    public abstract void setValue(T object, float value);

    /**
     * @param object property的目标对象
     * @return value 动画变量
     */
    public abstract float getValue(T object);
}
