/*
 * Checked exception carrying only a message, passed unchanged to Exception.
 */
package com.nordemex.multichoicesample;

public class MultiChoiceAdapterNotFoundException extends Exception {

    public MultiChoiceAdapterNotFoundException(String message) {
        super(message);
    }
}
