// Stands in for the OCR service's com.oplus.ocrservice.OcrResult: the recognised text that the service hands to its observer.
package com.oplus.ocrservice;

public class OcrResult {
}
