package com.dalsarel.anplayer.fragment.home

/**
 * Extractor select handler for selectExtractor in HomeFragment.
 */
class SelectExtractorHandler(
    private val receiver: HomeFragment
) : (HomeFragmentViewModel.ExtractorOption) -> Unit {
    /**
     * The choice goes straight to the view model, which owns the selected extractor.
     */
    override fun invoke(option: HomeFragmentViewModel.ExtractorOption) {
        receiver.viewModel.selectExtractor(option)
    }
}
