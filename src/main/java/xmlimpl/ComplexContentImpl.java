/*
 * Final XMLBeans complex-content implementation of the ComplexContent type.
 */
package xmlimpl;

import xmltypes.ComplexContent;

import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public final class ComplexContentImpl extends XmlComplexContentImpl implements ComplexContent {

    /**
     * Passes a null schema type to the XMLBeans base constructor. Because the class is final, only
     * code in its own package can call this protected constructor.
     */
    protected ComplexContentImpl() {super(null);
    }
}
