/*
 * Empty class, with no fields or methods.
 */
package church.project.dailybible.model;

public class LanguageAppItem {
}
