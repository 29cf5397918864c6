package android.support.annotation;

public @interface ab {
}
