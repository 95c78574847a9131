package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 数据转换器接口
 *
 * @param <F> 原始数据类型
 * @param <T> 转换后的数据类型
 */
public interface Converter<F, T> {

    /**
     * 执行数据转换
     *
     * @param value 待转换的数据
     * @return 转换后的结果
     * @throws IOException 转换过程中发生IO异常时抛出
     */
    T convert(F value) throws IOException;

    /**
     * 转换器工厂基类
     * 用于根据数据类型和注解创建对应的转换器实例
     */
    abstract class Factory {

        /**
         * 获取类型参数的上界
         *
         * @param index 参数索引
         * @param type 参数化类型
         * @return 上界类型
         */
        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            // Delegates to TypeUtils, as getRawType does, so subclasses share one implementation.
            return TypeUtils.getParameterUpperBound(index, type);
        }

        /**
         * 获取类型的原始类型
         *
         * @param type 类型对象
         * @return 原始类型
         */
        protected static Class<?> getRawType(Type type) {
            return TypeUtils.getRawType(type);
        }

        /**
         * 创建请求体转换器
         *
         * @param type 请求体类型
         * @param parameterAnnotations 参数注解数组
         * @param methodAnnotations 方法注解数组
         * @param retrofit Retrofit实例
         * @return 请求体转换器
         */
        public Converter<?, RequestBodyFactory> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RetrofitConfig retrofit) {
            // Each default here returns null. Subclasses override only the conversions they
            // provide and leave the rest returning null.
            return null;
        }

        /**
         * 创建响应体转换器
         *
         * @param type 响应体类型
         * @param annotations 注解数组
         * @param retrofit Retrofit实例
         * @return 响应体转换器
         */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, RetrofitConfig retrofit) {
            return null;
        }

        /**
         * 创建字符串转换器
         *
         * @param type 类型
         * @param annotations 注解数组
         * @param retrofit Retrofit实例
         * @return 字符串转换器
         */
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, RetrofitConfig retrofit) {
            return null;
        }
    }
}
