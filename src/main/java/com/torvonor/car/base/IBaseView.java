/*
 * Views supply their presenter through initPresenter, and the base fragments attach it.
 */
package com.torvonor.car.base;

public interface IBaseView {

    BasePresenter initPresenter();

}
