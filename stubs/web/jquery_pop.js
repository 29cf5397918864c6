// Stand-in for the jquery.pop plugin (jquery.pop.js, served as /res/jquery_pop.js): only $.pop(), which the
// pages call once loaded. A click on a .pop element shows its .pop_content menu (class "active", see
// common_css) and closes any other; a click elsewhere closes them. Written for this project from its pages.
(function ($) {
  $.pop = function () {
    $(".pop").click(function (event) {
      var pop = $(this);
      var wasOpen = pop.hasClass("active");
      $(".pop.active").removeClass("active");
      if (!wasOpen) {
        pop.addClass("active");
      }
      event.stopPropagation();
    });
    $(document).click(function () {
      $(".pop.active").removeClass("active");
    });
  };
})(jQuery);
