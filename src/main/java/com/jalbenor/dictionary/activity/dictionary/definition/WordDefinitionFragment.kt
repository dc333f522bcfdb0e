package com.jalbenor.dictionary.activity.dictionary.definition

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class WordDefinitionFragment {
    /**
     * Equality and hash follow the wrapped function, so two wrappers around the same function
     * compare equal and hash alike.
     */
    class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter
    {
        override fun onChanged(o:Any?) { function.invoke(o) }

        override fun equals(other:Any?) :Boolean {
            return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
        }
        override fun getFunctionDelegate() :Function<*> {
            return function
        }
        override fun hashCode() :Int {
            return this.getFunctionDelegate().hashCode()
        }
    }
}
