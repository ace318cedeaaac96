package com.ralsavia.paperlitsp.presentation.presenter;

/**
 * Starts the home: the loading view goes up and the content sync starts; the sync reports the
 * data ready (or a loading error) back to the view.
 */
public class HomePresenter {

    public interface HomeView {
        void showLoading();

        void hideLoadingAndUnregister();

        void startContentSync();

        void onDataReady();
    }

    public void attachView(HomeView view) {
        view.showLoading();
        view.startContentSync();
    }
}
