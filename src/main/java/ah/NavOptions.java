/*
 * Holds fixed transaction settings built by its Builder: a state-loss flag and four animation
 * resource ids, where 0 means none. The Builder's setters return the builder for chaining. build
 * copies the builder's current values, so changing the builder afterwards does not affect a
 * NavOptions already built.
 */
package ah;

import androidx.annotation.AnimRes;

/**
 * How a {@link NavController} transaction runs: its animations (0 for none) and whether it may be
 * committed after the state was saved.
 */
public final class NavOptions {

    public final boolean allowStateLoss;
    @AnimRes public final int enterAnimation;
    @AnimRes public final int exitAnimation;
    @AnimRes public final int popEnterAnimation;
    @AnimRes public final int popExitAnimation;

    NavOptions(Builder builder) {
        allowStateLoss = builder.allowStateLoss;
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        popEnterAnimation = builder.popEnterAnimation;
        popExitAnimation = builder.popExitAnimation;
    }

    /**
     * True if any id is non-zero; only then does NavController set custom animations.
     */
    public boolean hasAnimations() {
        return enterAnimation != 0 || exitAnimation != 0 || popEnterAnimation != 0 || popExitAnimation != 0;
    }

    public static final class Builder {
        boolean allowStateLoss;
        int enterAnimation;
        int exitAnimation;
        int popEnterAnimation;
        int popExitAnimation;

        public Builder allowStateLoss(boolean allow) {
            allowStateLoss = allow;
            return this;
        }

        /**
         * Leaves the pop animations as they were, which is 0 unless set before.
         */
        public Builder customAnimations(@AnimRes int enter, @AnimRes int exit) {
            enterAnimation = enter;
            exitAnimation = exit;
            return this;
        }

        /**
         * Overwrites all four ids, including any set earlier by customAnimations.
         */
        public Builder customAnimationsWithPop(@AnimRes int enter, @AnimRes int exit,
                @AnimRes int popEnter, @AnimRes int popExit) {
            enterAnimation = enter;
            exitAnimation = exit;
            popEnterAnimation = popEnter;
            popExitAnimation = popExit;
            return this;
        }

        public NavOptions build() {
            return new NavOptions(this);
        }
    }
}
