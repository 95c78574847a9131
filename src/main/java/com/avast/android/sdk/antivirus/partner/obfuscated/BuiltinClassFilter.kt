/*
 * Returns true only when TypeUtils reports the descriptor as a special class and b() contains the
 * outer class ID taken from it; otherwise false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.builtins.a
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt

object BuiltinClassFilter {

    @JvmStatic
    fun a.containsDescriptor(classDescriptor:ClassDescriptor):Boolean{
         if(TypeUtils.isSpecialClass(classDescriptor)){
             if(b().contains(DescriptorUtilsKt.k(classDescriptor)?.outerClassId)){
                 return true;
             }
         }
        return false;
    }

}
