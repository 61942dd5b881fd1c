/*
 * Finds an implementation class by a naming rule through reflection, so the Impl class needs a
 * public no-argument constructor.
 */
package com.jalrodex.ad.pigai.util;

/**
 * 按接口取实现类：engine.UserEngine 对应 engine.impl.UserEngineImpl，每次返回新实例
 */
public class BeanFactory {
	private static final String TAG = "BeanFactory";

	public static <T> T getImpl(Class<T> clazz) {
		// The name comes only from the package and the simple name, so moving or renaming an Impl
		// class breaks the lookup.
		String name = clazz.getPackage().getName() + ".impl." + clazz.getSimpleName() + "Impl";
		try {
			return clazz.cast(Class.forName(name).newInstance());
		} catch (Exception e) {
			Logger.w(TAG, "没有实现类:" + name);
			// Every failure, such as a missing class, no usable constructor or the wrong type, is
			// logged and turned into null, so callers must handle null.
			return null;
		}
	}
}
