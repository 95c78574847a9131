/*
 * Converter factory for response types whose raw type is Optional. It asks the Retrofit instance
 * for a body converter of the first type argument and wraps each converted value with
 * Optional.ofNullable. So Optional<User> uses the User converter, and a null result becomes
 * Optional.empty(). For any other raw type, responseBodyConverter returns null.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@IgnoreJRERequirement
final class OptionalConverterFactory extends Converter.Factory {
   static final Converter.Factory FACTORY = new OptionalConverterFactory();

   @Override
   public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
      if (getRawType(type) != Optional.class) {
         return null;
      }
      return new OptionalConverter(retrofit.responseBodyConverter(getParameterUpperBound(0, (ParameterizedType) type), annotations));
   }

   @IgnoreJRERequirement
   static final class OptionalConverter<T> implements Converter<ResponseBody, Optional<T>> {
      final Converter<ResponseBody, T> delegate;

      OptionalConverter(Converter<ResponseBody, T> delegate) {
         this.delegate = delegate;
      }

      @Override
      public Optional<T> convert(ResponseBody value) throws IOException {
         return Optional.ofNullable(this.delegate.convert(value));
      }
   }
}
