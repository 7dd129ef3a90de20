/*
 * Declares a ModelBase specialized for UnitModel, adding nothing of its own.
 */
package model.unit

import model.ModelBase

class UnitModelData : ModelBase<UnitModel>()
