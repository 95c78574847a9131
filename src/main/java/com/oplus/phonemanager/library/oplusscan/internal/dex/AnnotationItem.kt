package com.oplus.phonemanager.library.oplusscan.internal.dex

/**
 * Mirrors the dex annotation_item; visibility starts at -1, which matches none of the 0, 1 or 2
 * values until a parsed byte replaces it.
 */
class AnnotationItem {
    //  byte                  visibility;                     // intended visibility of this annotation ( VISIBILITY_BUILD 0x00 // intended
    //                                                        // only for build, or visible at runtime (not for other system code!)
    //                                                        //  VISIBILITY_RUNTIME 0x01, // visible at runtime VISIBILITY_SYSTEM 0x02
    //                                                        // only visible to system code )
    var visibility: Byte = -1

    //  encoded_annotation    annotation;                     // encoded annotation contents
    var annotation: EncodedAnnotation? = null
}
