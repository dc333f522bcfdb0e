/*
 * Five singleton values. WordDefinitionFragment maps the first four to tab positions 0 to 3 and
 * shows the thesaurus section for the fifth.
 */
package com.jalbenor.dictionary.activity.dictionary.definition

sealed class DefinitionState {
    object LoadingState : DefinitionState()
    object EmptyState : DefinitionState()
    object FailedState : DefinitionState()
    object ReadyState : DefinitionState()
    object HiddenState : DefinitionState()
}
