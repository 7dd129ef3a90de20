package pl.edu.velvaro.mobilny.payments

/**
 * The plans screen a plan is chosen on, for ChooseInstallmentPlanAction to read the payment from.
 */
class InstallmentPlansFragmentRef(val fragment: InstallmentPlansFragment)
