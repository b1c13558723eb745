/*
 * Declares a model type with no fields or methods.
 */
package com.solvilor.greenw.studentdz.model;

public class ImageInfo {
}
