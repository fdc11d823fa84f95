package com.raltalor.purple.storytellingengine.android.widget;

import java.util.Set;

/**
 * Element {@code signalInput}: drives a property of a scene or media widget from a signal output, through a
 * formula whose arguments were marked {@code {{name}}}.
 */
public class SignalInput {

    private String outputRef;

    private String property;

    private String formula;

    private Set<String> arguments;

    /**
     * An input needs the output it reads and the property it drives.
     */
    public boolean isValid() {
        return outputRef != null && !outputRef.isEmpty() && property != null && !property.isEmpty();
    }

    public void setOutputRef(final String outputRef) {
        this.outputRef = outputRef;
    }

    public void setProperty(final String property) {
        this.property = property;
    }

    public void setFormula(final String formula) {
        this.formula = formula;
    }

    public void setArguments(final Set<String> arguments) {
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        return "SignalInput{outputRef=" + outputRef + ", property=" + property + ", formula=" + formula
                + ", arguments=" + arguments + "}";
    }
}
