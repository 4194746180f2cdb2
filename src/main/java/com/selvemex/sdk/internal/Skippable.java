package com.selvemex.sdk.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface Skippable {
	void skip(Function0<Unit> onSkipped);

	void reset();
}
