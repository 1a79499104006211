/*
 * Declares an empty final class: no fields, no methods, no state to carry.
 */
package com.daltevik.pdfsign.editor.draw_items;

public final class EmptyDrawItem {
}
