package com.dalrador.androidnative.core.interfaces;

/**
 * A public interface used for form field views.
 * Provides all the important field values for helper methods
 * that collect form fields.
 */
public interface FormField {
    /**
     * A public getter method which should return the error for a
     * specific field from the calling view.
     * @return a String with the error if {@link #setError(String)}
     * has been called before, otherwise null.
     */
    String getError();
    /**
     * A public method setter method which can be used
     * to present an error message in the app.
     * @param error a String with the error to display.
     * The error should be cleared after displaying it by
     * passing null into the setter method.
     */
    void setError(String error);
    /**
     * A public getter method which can be used to determine
     * if a form field has an empty value/requires attention.
     * @return a String with the value of a field, null otherwise.
     */
    String getValue();
    /**
     * A public setter method which can be used to "reset" a field.
     * @param value a String with the new value of the field.
     */
    void setValue(String value);
    /**
     * A public getter method which can be used to get the header of a context.
     * @return a String which is either specified as a string resource or
     * programmatically based on the value of some field.
     */
    String getHeader();
    /**
     * A public setter method which can be used to specify the header of a
     * context.
     * @param header a String which is usually specified as a string resource
     * but may be constructed programmatically.
     */
    void setHeader(String header);
}
