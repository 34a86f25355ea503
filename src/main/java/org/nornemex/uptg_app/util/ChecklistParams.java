/*
 * An empty class with no fields, holding only the implicit default constructor.
 */
package org.nornemex.uptg_app.util;

public class ChecklistParams {
}
