/*
 * Two singleton step values, PinEntryStep and PinConfirmStep, extend this base. Both reach the
 * no-argument constructor through the int overload, whose argument is ignored.
 */
package com.selvemex.idk.workflow.action.sign.pin;

public abstract class PinSignStep {
    public PinSignStep() {
    }

    public PinSignStep(int i) {
        this();
    }

    public static final class PinConfirmStep extends PinSignStep {
        public static final PinConfirmStep INSTANCE = new PinConfirmStep();

        public PinConfirmStep() {
            super(0);
        }
    }

    public static final class PinEntryStep extends PinSignStep {
        public static final PinEntryStep INSTANCE = new PinEntryStep();

        public PinEntryStep() {
            super(0);
        }
    }
}
