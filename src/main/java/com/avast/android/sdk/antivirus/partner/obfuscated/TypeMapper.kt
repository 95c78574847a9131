package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType

/**
 * TypeMapper<T>는 타입을 매핑하기 위한 인터페이스입니다.
 *
 * @param T 타입 매핑 대상이 되는 타입
 */
interface TypeMapper<T> {

  /**
   * 이름을 나타내는 문자열로부터 [T] 타입으로 매핑합니다.
   *
   * @param typeName 매핑할 이름을 나타내는 문자열
   * @return 매핑된 [T] 타입
   */
  fun fromName(typeName: String): T

  /**
   * [PrimitiveType] 을 [T] 타입으로 매핑합니다.
   *
   * @param primitiveType 매핑할 [PrimitiveType]
   * @return 매핑된 [T] 타입
   */
  fun primitive(primitiveType: PrimitiveType): T

  /**
   * [T] 를 나타내는 문자열을 반환합니다.
   *
   * @param type 문자열로 나타낼 [T]
   * @return [T] 를 나타내는 문자열
   */
  fun asString(type: T): String

  /**
   * 문자열 표현으로부터 [T] 로 매핑합니다.
   *
   * @param representation [T] 를 나타내는 문자열
   * @return [T]
   */
  fun fromString(representation: String): T

  /**
   * [T] 타입으로부터 wrapped [T] 로 변환합니다.
   *
   * @param type 기본 [T]
   * @return `wrapped [T]`
   */
  fun boxed(type: T): T

  /**
   * default [T] 를 반환합니다.
   *
   * @return default `T`
   */
  fun default(): T
}
