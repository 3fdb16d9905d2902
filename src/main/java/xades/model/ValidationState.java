/*
 * XmlBeans element with clear, mark-validated and reset operations and no getters.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface ValidationState extends XmlObject {
    void clearValidation();

    void markValidated();

    void resetValidation();
}
