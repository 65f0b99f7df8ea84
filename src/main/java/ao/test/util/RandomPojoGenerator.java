/*
 * Builds test instances of arbitrary classes and fills their non-static, non-final fields with
 * random values. generateRandomPojo creates the object through createInstance and then passes it
 * to fillRandomFields. createInstance tries the no-arg constructor first and otherwise calls the
 * first declared constructor with random arguments. fillRandomFields walks the class hierarchy and
 * asks generateRandomValue for each field's value. For non-JDK classes, generateRandomValue
 * recurses back into generateRandomPojo, using the per-thread GENERATING set to cut reference
 * cycles.
 */
package ao.test.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class RandomPojoGenerator {

    // 常用数据片段（模拟业务场景）
    private static final String[] FIRST_NAMES = {"张", "李", "王", "赵", "刘", "陈", "杨", "黄", "周", "吴"};
    private static final String[] LAST_NAMES = {"明", "华", "伟", "芳", "秀英", "娜", "敏", "静", "强", "丽"};
    private static final String[] ADDRESSES = {"北京市朝阳区", "上海市浦东新区", "广州市天河区", "深圳市南山区", "杭州市西湖区"};
    private static final String[] EMAIL_DOMAINS = {"qq.com", "163.com", "gmail.com", "yahoo.com", "company.com"};

    // 当前线程正在生成的嵌套对象类型（防止互相引用的类无限递归）
    private static final ThreadLocal<Set<Class<?>>> GENERATING = ThreadLocal.withInitial(HashSet::new);

    /**
     * 生成任意POJO的随机填充版本
     * @param clazz 目标POJO类
     * @param <T> 泛型类型
     * @return 填充随机值的POJO实例
     */
    public static <T> T generateRandomPojo(Class<T> clazz) {
        // Per-field failures are already swallowed inside fillRandomFields, so the wrapped
        // exception mostly comes from construction.
        try {
            // 创建POJO实例
            T instance = createInstance(clazz, null);

            // 获取所有字段并填充随机值
            fillRandomFields(instance);

            return instance;
        } catch (Exception e) {
            throw new RuntimeException("生成随机POJO失败 [" + clazz.getName() + "]: " + e.getMessage(), e);
        }
    }

    /**
     * 填充对象所有字段的随机值
     * @param instance 待填充的对象
     */
    public static void fillRandomFields(Object instance) {
        // A null instance is ignored silently.
        if (instance == null) {
            return;
        }

        // 遍历所有字段（包括父类字段）
        for (Class<?> clazz = instance.getClass(); clazz != null && !isJdkClass(clazz); clazz = clazz.getSuperclass()) {
            // The walk stops at the first class whose name has a JDK prefix (for example Object),
            // so only fields declared in non-JDK classes of the hierarchy are filled.
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                // 跳过静态字段和final字段
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    // Static and final fields keep their existing values.
                    continue;
                }

                try {
                    // instance.getClass() is passed as targetClazz, so a field whose type equals
                    // the runtime class of the object being filled gets null rather than a
                    // recursive copy.
                    field.setAccessible(true);

                    // 生成字段随机值
                    Object randomValue = generateRandomValue(field.getType(), instance.getClass());
                    // 设置字段值（处理类型不匹配，基本类型由反射自动拆箱）
                    if (randomValue != null && (field.getType().isPrimitive()
                            || field.getType().isAssignableFrom(randomValue.getClass()))) {
                        // The primitive check is needed because an int field receives an Integer,
                        // and int.class.isAssignableFrom(Integer.class) is false. Null or
                        // non-assignable values leave the field at its default.
                        field.set(instance, randomValue);
                    }
                } catch (IllegalAccessException e) {
                    // JDK 11 模块限制导致的反射访问失败（如非开放包的字段）
                    System.err.println("跳过字段 [" + clazz.getSimpleName() + "." + field.getName() + "]: 反射访问受限（JDK 11 模块权限）");
                } catch (Exception e) {
                    System.err.println("跳过字段 [" + clazz.getSimpleName() + "." + field.getName() + "]: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 创建POJO实例
     */
    private static <T> T createInstance(Class<T> clazz, Object outerInstance) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException {
        // 处理内部类（构造函数参数包含外部类）
        if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
            // A non-static inner class needs an enclosing instance, which is only constructed here
            // and never filled with random values.
            if (outerInstance == null) {
                Class<?> outerClass = clazz.getDeclaringClass();
                outerInstance = createInstance(outerClass, null); // 递归生成外部类实例
            }
            // Only a constructor whose single parameter is exactly the outer class is looked up.
            Constructor<T> constructor = clazz.getDeclaredConstructor(outerInstance.getClass());
            constructor.setAccessible(true);
            return constructor.newInstance(outerInstance);
        }

        // 尝试无参构造函数
        try {
            // setAccessible lets private no-arg constructors be used too.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // 无无参构造函数，使用第一个构造函数并生成随机参数
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            if (constructors.length == 0) {
                throw new NoSuchMethodException("未找到可用构造函数（JDK 11 需确保构造函数可访问）");
            }
            // The reflection API does not fix the order of getDeclaredConstructors, so which
            // constructor is used is not guaranteed.
            Constructor<?> firstConstructor = constructors[0];
            firstConstructor.setAccessible(true);

            // 生成构造函数参数随机值
            Object[] params = generateConstructorParams(firstConstructor.getParameterTypes(), clazz);
            // Arguments of unsupported types arrive as null, but primitive parameters always get a
            // value from generatePrimitiveValue.
            return clazz.cast(firstConstructor.newInstance(params));
        }
    }

    /**
     * 生成构造函数参数的随机值
     */
    private static Object[] generateConstructorParams(Class<?>[] paramTypes, Class<?> targetClazz) {
        Object[] params = new Object[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            params[i] = generateRandomValue(paramTypes[i], targetClazz);
        }
        return params;
    }

    /**
     * 根据字段类型生成随机值
     */
    private static Object generateRandomValue(Class<?> type, Class<?> targetClazz) {
        // 1. 基本类型
        if (type.isPrimitive()) {
            return generatePrimitiveValue(type);
        }

        // ========== 2. 包装类型 ==========
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The upper bounds are exclusive. Integer yields 1 to 999, Long yields 1 to 999999, Byte
        // yields 0 to 127 and Short yields 0 to 999.
        if (type == Integer.class) {
            return random.nextInt(1, 1000);
        } else if (type == Long.class) {
            return random.nextLong(1, 1000000);
        } else if (type == Double.class) {
            return random.nextDouble(0.01, 1000.0);
        } else if (type == Float.class) {
            return random.nextFloat() * 1000.0F;
        } else if (type == Boolean.class) {
            return random.nextBoolean();
        } else if (type == Character.class) {
            // The +1 makes 'z' reachable, giving the lowercase letters 'a' through 'z'.
            return (char) random.nextInt('a', 'z' + 1);
        } else if (type == Byte.class) {
            return (byte) random.nextInt(0, 128);
        } else if (type == Short.class) {
            return (short) random.nextInt(0, 1000);
        }
        // 处理String
        else if (type == String.class) {
            return generateRandomString();
        }

        // 3. 日期时间类型
        if (type == Date.class) {
            // The 365L forces long arithmetic. In int arithmetic, 365*24*3600*1000 =
            // 31,536,000,000 would overflow. The result is a date in the last 365 days, excluding
            // the current millisecond.
            long oneYearAgo = System.currentTimeMillis() - 365L * 24 * 3600 * 1000;
            return new Date(random.nextLong(oneYearAgo, System.currentTimeMillis()));
        }

        // 4. 数值扩展类型
        if (type == BigDecimal.class) {
            // The value is rounded to two decimals half-up, so 1234.5678 becomes 1234.57.
            return BigDecimal.valueOf(random.nextDouble(0.01, 10000.0)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        if (type == BigInteger.class) {
            return BigInteger.valueOf(random.nextLong(1, 1000000));
        }

        // 5. 枚举类型
        if (type.isEnum()) {
            Object[] enumConstants = type.getEnumConstants();
            // The constant is picked uniformly, and an enum without constants yields null.
            return (enumConstants != null && enumConstants.length > 0)
                    ? enumConstants[random.nextInt(enumConstants.length)]
                    : null;
        }

        // 6. 集合/数组类型
        if (type.isArray()) {
            // 处理数组类型（如 String[]）
            Class<?> componentType = type.getComponentType();
            // Arrays get 1 to 4 elements, each generated recursively from the component type.
            // Array.set unwraps boxed values for primitive arrays.
            int length = random.nextInt(1, 5);
            Object array = Array.newInstance(componentType, length);
            for (int i = 0; i < length; i++) {
                Array.set(array, i, generateRandomValue(componentType, targetClazz));
            }
            return array;
        }
        else if (Collection.class.isAssignableFrom(type)) {
            Collection collection = null;
            // For interfaces, Collection and List get an ArrayList, Set and its subinterfaces get
            // a TreeSet, and other interfaces such as Queue get an ArrayDeque. Concrete types go
            // through createInstance, so an abstract class fails here.
            try {
                // 接口类型用能赋值的实现（List用ArrayList，Set用TreeSet，Queue用ArrayDeque），具体集合类直接实例化
                 collection = type.isInterface()
                        ? (type.isAssignableFrom(ArrayList.class) ? new ArrayList<>()
                                : Set.class.isAssignableFrom(type) ? new TreeSet<>() : new ArrayDeque<>())
                        : (Collection) createInstance(type, null);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

            // The size is 1 to 4. Elements are always Strings whatever the declared element type,
            // and duplicates collapse in a Set, so a set may end up smaller.
            int size = random.nextInt(1, 5);
            for (int i = 0; i < size; i++) {
                collection.add(generateRandomString()); // 简化：默认填充String元素
            }
            return collection;
        }

        // 7. 嵌套对象
        if (!isJdkClass(type) && !type.equals(targetClazz) && GENERATING.get().add(type)) { // 排除自引用和互相引用
            // GENERATING.add returns false when the type is already being built on this thread.
            // Example: classes A and B reference each other. Generating A fills its B field, so B
            // is added and built. B's A field builds a nested A, and that A's B field finds B
            // already in the set and gets null.
            try {
                // Exceptions from the nested call, which generateRandomPojo wraps, are turned into
                // null here.
                return generateRandomPojo(type);
            } catch (Exception e) {
                // 嵌套对象生成失败时返回null，避免抛异常中断整体流程
                return null;
            } finally {
                // The type is removed afterwards, so the set holds only the current chain and
                // sibling fields of the same type are still generated.
                GENERATING.get().remove(type);
            }
        }

        // Unhandled JDK types such as maps or java.time classes, and cycle-blocked types, end here
        // with null.
        return null;
    }

    /**
     * 生成基本类型的随机值
     */
    private static Object generatePrimitiveValue(Class<?> primitiveType) {
        // These ranges match the wrapper branches of generateRandomValue.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (primitiveType == int.class) return random.nextInt(1, 1000);
        if (primitiveType == long.class) return random.nextLong(1, 1000000);
        if (primitiveType == double.class) return random.nextDouble(0.01, 1000.0);
        if (primitiveType == float.class) return random.nextFloat() * 1000.0F;
        if (primitiveType == boolean.class) return random.nextBoolean();
        if (primitiveType == char.class) return (char) random.nextInt('a', 'z' + 1);
        if (primitiveType == byte.class) return (byte) random.nextInt(0, 128);
        if (primitiveType == short.class) return (short) random.nextInt(0, 1000);
        // Of the primitive class objects, only void.class reaches this point.
        return null;
    }

    /**
     * 生成业务场景的随机字符串
     */
    private static String generateRandomString() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The four string kinds are chosen with equal probability.
        int type = random.nextInt(4);

        switch (type) {
            case 0: // 姓名
                return FIRST_NAMES[random.nextInt(FIRST_NAMES.length)]
                        + LAST_NAMES[random.nextInt(LAST_NAMES.length)];
            case 1: // 邮箱
                // The user part of the email is the first eight characters of a random UUID
                // string.
                String username = UUID.randomUUID().toString().substring(0, 8);
                return username + "@" + EMAIL_DOMAINS[random.nextInt(EMAIL_DOMAINS.length)];
            case 2: // 地址
                // The house number is between 1 and 99.
                return ADDRESSES[random.nextInt(ADDRESSES.length)] + "第" + random.nextInt(1, 100) + "号";
            default: // 六位数字
                // The exclusive bound gives six-digit values from 100000 to 999998.
                return String.valueOf(random.nextLong(100000, 999999));
        }
    }

    /**
     * 判断是否是JDK内置类（避免修改系统类）
     */
    private static boolean isJdkClass(Class<?> clazz) {
        // The check is only a name-prefix test. It stops both the superclass walk and
        // nested-object generation.
        String className = clazz.getName();
        return className.startsWith("java.")
                || className.startsWith("javax.")
                || className.startsWith("jdk.")
                || className.startsWith("com.sun.");
    }
}
