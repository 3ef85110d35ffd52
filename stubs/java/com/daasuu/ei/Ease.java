// Stand-in for com.daasuu.ei.Ease (no registry serves that library): the easing curves the app
// names, each computed by EasingInterpolator.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
